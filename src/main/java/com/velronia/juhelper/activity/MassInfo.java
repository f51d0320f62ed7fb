/*
 * Shows one club's description, read from a raw text resource chosen by the integer extra "id".
 * Cases 0 to 46 map to mass_1 through mass_47, so each resource number is id plus one; these 47
 * cases line up with the 47 names in MassInfos, which passes its list index to
 * UIHelper.startMassInfo. An id outside that range matches no case and leaves the text view as the
 * layout defines it.
 */
package com.velronia.juhelper.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.velronia.juhelper.R;
import com.velronia.juhelper.util.FileHelper;
import com.velronia.juhelper.widget.BaseActivity;

public class MassInfo extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_tmxh);
		// The launching intent must carry extras holding "id"; the value is stored in the field
		// before the switch reads it.
		id=getIntent().getExtras().getInt("id");
		// Logs the received index at error level, which makes it visible in a filtered log even
		// when lower levels are hidden.
		Log.e("id++++++", id + "");
		// The view that receives the file text in every case.
		TextView content = (TextView) findViewById(R.id.pop_tv_content);
		// Each case opens the raw resource as a stream and hands it to FileHelper.readFileTypeTXT,
		// whose returned text becomes the content.
		switch (id) {
		// Index 0, the first name in MassInfos, reads mass_1.
		case 0:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_1)));
			break;
		case 1:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_2)));
			break;
		case 2:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_3)));
			break;
		case 3:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_4)));
			break;
		case 4:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_5)));
			break;
		case 5:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_6)));
			break;
		case 6:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_7)));
			break;
		case 7:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_8)));
			break;
		case 8:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_9)));
			break;
		case 9:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_10)));
			break;
		// Index 10, the eleventh name in MassInfos, reads mass_11, showing the one-off shift
		// between index and resource number.
		case 10:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_11)));
			break;
		case 11:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_12)));
			break;
		case 12:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_13)));
			break;
		case 13:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_14)));
			break;
		case 14:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_15)));
			break;
		case 15:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_16)));
			break;
		case 16:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_17)));
			break;
		case 17:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_18)));
			break;
		case 18:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_19)));
			break;
		case 19:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_20)));
			break;
		// Index 20, the twenty-first name, reads mass_21; adding or reordering names in MassInfos
		// needs a matching change of cases here.
		case 20:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_21)));
			break;
		case 21:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_22)));
			break;
		case 22:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_23)));
			break;
		case 23:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_24)));
			break;
		case 24:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_25)));
			break;
		case 25:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_26)));
			break;
		case 26:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_27)));
			break;
		case 27:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_28)));
			break;
		case 28:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_29)));
			break;
		case 29:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_30)));
			break;
		case 30:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_31)));
			break;
		case 31:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_32)));
			break;
		case 32:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_33)));
			break;
		case 33:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_34)));
			break;
		case 34:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_35)));
			break;
		case 35:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_36)));
			break;
			
		// Index 36 continues the same plus-one mapping, reading mass_37.
		case 36:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_37)));
			break;
		case 37:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_38)));
			break;
		case 38:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_39)));
			break;
		case 39:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_40)));
			break;
		case 40:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_41)));
			break;
		case 41:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_42)));
			break;
		case 42:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_43)));
			break;
		case 43:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_44)));
			break;
		case 44:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_45)));
			break;
		case 45:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_46)));
			break;
		// The highest index, 46, matches the last of the 47 names and reads mass_47; there is no
		// default branch.
		case 46:
			content.setText(FileHelper.readFileTypeTXT(getResources()
					.openRawResource(R.raw. mass_47)));
			break;
		}
	}

	/**
	 * Set from the intent extra in onCreate and used only to choose the resource.
	 */
	int id;
	@Override
	protected String setupTitle() {
		// Title shown for this screen.
		return "社团简介";
	}
	
}
