/*
 * Shows one tutorial image as the background of a whole page, chosen by the "position" argument.
 * It builds the same layout as HelpFragment but sets no click handler, so no page leads anywhere
 * when tapped.
 */
package com.syrobex.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrobex.main.R;
import com.syrobex.main.base.BaseFragment;

// tutorial page shown from the menu
public class HelpFragmentByMenu extends BaseFragment {
	
	Context context;
	
	/**
	 * Indexed by position; positions 0 to 3 have an image.
	 */
	int[] ImageArray = { R.drawable.tutorial_1, R.drawable.tutorial_2,
			 R.drawable.tutorial_3, R.drawable.tutorial_4};

	/**
	 * setRetainInstance(true) keeps this instance across configuration changes.
	 */
	public HelpFragmentByMenu() {
	    // Empty constructor required for fragment subclasses
		setRetainInstance(true);
		
	}

	public static HelpFragmentByMenu newInstance(int position) {
		HelpFragmentByMenu fragment = new HelpFragmentByMenu();
		 
	     Bundle bundle = new Bundle();
	     bundle.putInt("position", position);
	     fragment.setArguments(bundle);
	 
	     return fragment;
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Without arguments, position 0 shows the first tutorial image.
		int position = 0;
		Bundle bundle = getArguments();
		if (bundle != null) {
			position = bundle.getInt("position");
        }
		
		context =  this.getActivity().getApplicationContext();
		
		View layout = inflater.inflate(R.layout.help, container, false);
		
		layout.setBackgroundResource(ImageArray[position]);
		
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	}
}
