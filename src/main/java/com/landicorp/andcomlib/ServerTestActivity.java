/*
 * Menu screen that drives MyTestServer through four list rows: start, stop, bind and unbind. Each
 * row position maps directly to a service call, so the order in buildMenuItems must stay in step
 * with the switch in setListeners. A single BindServiceConnection, created in onCreate before the
 * listener exists, is shared by bind and unbind. That connection only logs connect and disconnect
 * events.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dcldtf.R;
import com.landicorp.log.Logger2;
import com.landicorp.server.test.MyTestServer;
import com.landicorp.testframe.LogView;
import com.landicorp.testframe.TestRunner;

import java.util.ArrayList;
import java.util.List;

public class ServerTestActivity extends Activity 
{

	final private static String TAG = "landi_tag_andcomlib_ServerTestActivity";
	LogView logView;
	TestRunner testRunner;
	ListView listView;
	BindServiceConnection connection;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_test_activity);
		// Created first so the same instance serves both bindService and unbindService.
		connection=new BindServiceConnection();
		initViews();
		// TestRunner receives logView, so initViews must run before this line.
		testRunner = new TestRunner(logView);
		setListeners();
	}

	class BindServiceConnection implements ServiceConnection
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) 
		{
			Logger2.log(TAG, "onServiceConnected");
		}
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			Logger2.log(TAG, "onServiceDisconnected");
		}
	}
	
	private void initViews()
	{
		logView = (LogView)findViewById(R.id.logView);
		listView = (ListView) findViewById(R.id.menu_list);
		listView.setAdapter(new ArrayAdapter(this,
				android.R.layout.simple_expandable_list_item_1,
				buildMenuItems()));
	}

	private void setListeners()
	{
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) 
			{
					
					// arg2 is the clicked row position: 0 starts, 1 stops, 2 binds and 3 unbinds,
					// matching the order in buildMenuItems; any other position does nothing.
					switch (arg2) 
					{
					case 0:
						startService(new Intent(ServerTestActivity.this,MyTestServer.class));
						break;
					case 1:
						stopService(new Intent(ServerTestActivity.this,MyTestServer.class));
						break;
					case 2:
						// BIND_AUTO_CREATE creates the service during binding if it is not already
						// running.
						bindService(new Intent(ServerTestActivity.this,MyTestServer.class),connection, Context.BIND_AUTO_CREATE);
						break;
					case 3:
						try {
							// Any exception here is caught, so pressing unbind twice leaves the
							// screen running.
							unbindService(connection);
						} catch (Exception e) {
							// ignored when the service is not bound
						}
						break;

					default:
						break;
					}
			}
		});
		
	}

	private List<String> buildMenuItems()
	{
		List<String> items = new ArrayList<String>();
		items.add("startService");
		items.add("stopService");
		items.add("bindService");
		items.add("unBindService");
		return items;
	}
	
}
