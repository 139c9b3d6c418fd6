/*
 * onCreate reads every phone row from the contacts provider into a list sorted by display name and
 * shows it through an inner adapter. A tap returns that row's number and closes the screen. A
 * contact with several numbers appears once per number.
 */
package com.voice.demo.contacts;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.torvitix.n.R;

import com.voice.demo.contacts.model.ContactBean;

import java.util.ArrayList;

/**
 * Lists the phone numbers of the phone's contacts; a picked one goes back as the String extra
 * "phone".
 */
public class ContactListActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Filled once in onCreate. List positions index it directly.
	 */
	private ArrayList<ContactBean> contacts = new ArrayList<ContactBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contactlist_page);
		// Columns are read back by index, so their order here must match getString(0) and
		// getString(1).
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, Phone.DISPLAY_NAME);
		// A null cursor leaves the list empty rather than failing.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ContactBean contact = new ContactBean();
				contact.setDisplayName(cursor.getString(0));
				contact.setPhoneNum(cursor.getString(1));
				contacts.add(contact);
			}
			// Closed as soon as the rows are copied; the adapter reads only the list.
			cursor.close();
		}
		ListView acbuwa_list = (ListView) findViewById(R.id.acbuwa_list);
		acbuwa_list.setAdapter(new ContactAdapter());
		acbuwa_list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// position maps straight into contacts because the list has no header rows.
		data.putExtra("phone", contacts.get(position).getPhoneNum());
		// Returns RESULT_OK with the number. Leaving with Back gives the caller RESULT_CANCELED
		// instead.
		setResult(RESULT_OK, data);
		finish();
	}

	private class ContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses recycled rows, so only new rows are inflated. Both texts are set on every
			// call.
			if (convertView == null) {
				convertView = View.inflate(ContactListActivity.this, R.layout.contact_home_list_item, null);
			}
			ContactBean contact = contacts.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(contact.getDisplayName());
			((TextView) convertView.findViewById(R.id.number)).setText(contact.getPhoneNum());
			return convertView;
		}
	}
}
