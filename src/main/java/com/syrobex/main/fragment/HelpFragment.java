/*
 * Shows one tutorial image as the background of a whole page, with the image chosen by the
 * "position" argument. Tapping the page at position 3, the fourth image, starts the main screen
 * and finishes the host activity; taps on earlier pages do nothing.
 */
package com.syrobex.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrobex.main.MainActivity;
import com.syrobex.main.R;
import com.syrobex.main.base.BaseFragment;

// tutorial page; tapping the last page opens the main screen
public class HelpFragment extends BaseFragment {
	
	private Context context;
	
	/**
	 * Indexed by position, so positions 0 to 3 are the valid range.
	 */
	int[] ImageArray = { R.drawable.tutorial_1, R.drawable.tutorial_2,
			 R.drawable.tutorial_3, R.drawable.tutorial_4};

	/**
	 * setRetainInstance(true) keeps this instance across configuration changes.
	 */
	public HelpFragment() {
	    // Empty constructor required for fragment subclasses
		setRetainInstance(true);
		
	}

	public static HelpFragment newInstance(int position) {
		HelpFragment fragment = new HelpFragment();
		 
	     Bundle bundle = new Bundle();
	     bundle.putInt("position", position);
	     fragment.setArguments(bundle);
	 
	     return fragment;
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Without arguments, the first tutorial image is shown.
		int position = 0;
		Bundle bundle = getArguments();
		if (bundle != null) {
			position = bundle.getInt("position");
        }
		
		// The application context is kept for building the intent in the click handler.
		context =  this.getActivity().getApplicationContext();
		
		final int current_position = position;
		
		View layout = inflater.inflate(R.layout.help, container, false);
		
		layout.setBackgroundResource(ImageArray[position]);
		
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the last tutorial page, index 3, responds to a tap.
				if(current_position == 3){
					Intent i1 = new Intent(context,MainActivity.class);
					startActivity(i1);
					HelpFragment.this.getActivity().finish();
				}
			}
		});
		
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	}
}
