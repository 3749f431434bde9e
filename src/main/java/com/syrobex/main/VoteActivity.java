/*
 * Shows a voting screen with seven preset buttons and a free-text option inside the drawer layout.
 * setListener wires all eight buttons to this activity, and onClick thanks the user with a toast.
 * It then records the choice as a Google Analytics event with category Vote and action send_vote,
 * labelled with the option's string or the typed text.
 */
package com.syrobex.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.syrobex.main.base.BaseDrawerActivity;

public class VoteActivity extends BaseDrawerActivity implements View.OnClickListener{
	
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getApplicationContext();
		// The layout has to be set before setListener, because findViewById needs the inflated
		// views.
		setLayout(R.layout.activity_vote, context);
		
        setListener();
	}

	private Button button1 = null;
	private Button button2 = null;
	private Button button3 = null;
	private Button button4 = null;
	private Button button5 = null;
	private Button button6 = null;
	private Button button7 = null;

	private Button vote_free = null;

	private EditText vote_edit = null;

	/**
	 * The edit text gets no listener; its text is read only when the free button is clicked.
	 */
	private void setListener(){

		button1 = (Button)findViewById(R.id.vote_01);
		button2 = (Button)findViewById(R.id.vote_02);
		button3 = (Button)findViewById(R.id.vote_03);
		button4 = (Button)findViewById(R.id.vote_04);
		button5 = (Button)findViewById(R.id.vote_05);
		button6 = (Button)findViewById(R.id.vote_06);
		button7 = (Button)findViewById(R.id.vote_07);

		vote_free = (Button)findViewById(R.id.vote_free);
		vote_edit = (EditText)findViewById(R.id.vote_edittext);

		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		button5.setOnClickListener(this);
		button6.setOnClickListener(this);
		button7.setOnClickListener(this);
		vote_free.setOnClickListener(this);

	}
	
	/**
	 * Passes the view together with the application context to the base class handler.
	 */
	public void onClickEvent(View v){
		super.onClickEvent(v, context); 
	}
	
	@Override
	public void onClick(View v) {
		// クリックされたボタンのIDを取得
		final int id = v.getId();

		// The preset cases differ only in their label resource, and IDs not listed do nothing.
		switch (id) {

		case R.id.vote_01:
			Toast.makeText(context, R.string.vote_thanks, Toast.LENGTH_SHORT).show();
			gaSendEvent("Vote", "send_vote", getString(R.string.vote_1));
			break;
			
		case R.id.vote_02:
			Toast.makeText(context, R.string.vote_thanks, Toast.LENGTH_SHORT).show();
			gaSendEvent("Vote", "send_vote", getString(R.string.vote_2));
			break;
			
		case R.id.vote_03:
			Toast.makeText(context, R.string.vote_thanks, Toast.LENGTH_SHORT).show();
			gaSendEvent("Vote", "send_vote", getString(R.string.vote_3));
			break;

		case R.id.vote_04:
			Toast.makeText(context, R.string.vote_thanks, Toast.LENGTH_SHORT).show();
			gaSendEvent("Vote", "send_vote", getString(R.string.vote_4));
			break;

		case R.id.vote_05:
			Toast.makeText(context, R.string.vote_thanks, Toast.LENGTH_SHORT).show();
			gaSendEvent("Vote", "send_vote", getString(R.string.vote_5));
			break;

		case R.id.vote_06:
			Toast.makeText(context, R.string.vote_thanks, Toast.LENGTH_SHORT).show();
			gaSendEvent("Vote", "send_vote", getString(R.string.vote_6));
			break;

		case R.id.vote_07:
			Toast.makeText(context, R.string.vote_thanks, Toast.LENGTH_SHORT).show();
			gaSendEvent("Vote", "send_vote", getString(R.string.vote_7));
			break;

		case R.id.vote_free:
			// The typed text is shown in brackets above the thanks message, so typing maps gives
			// [maps], a blank line, then the thanks; empty text still sends an event with an empty
			// label, and the field is cleared afterwards.
			Toast.makeText(context, "["+vote_edit.getText().toString()+"]\n\n"+getString(R.string.vote_thanks), Toast.LENGTH_SHORT).show();
			gaSendEvent("Vote", "send_vote", vote_edit.getText().toString());
			vote_edit.setText("");
			break;
			
		default:
			break;
		}

	}

}
