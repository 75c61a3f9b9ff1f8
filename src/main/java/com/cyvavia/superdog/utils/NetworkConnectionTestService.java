/*
 * Runs the network test on request: start creates a NetworkConnectionTest and registers a receiver
 * for NETWORK_TEST_REQ, and each request becomes a handler message that starts a test if none is
 * running. stop unregisters that receiver, so start must have been called first.
 */
package com.cyvavia.superdog.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.cyvavia.framework.core.service.Registry;
import com.cyvavia.framework.core.service.Service;

public class NetworkConnectionTestService extends Service {
	private static final int NETWORK_TEST_INTERVAL_MS = 10000;
	private NetworkConnectionTest mNetTest;

	private NetTestReceiver mNetTestReceiver  = new NetTestReceiver();
	private NetTestHandler  mNetTestHandler	  = new NetTestHandler();

	private class NetTestHandler extends Handler {
		private int mRetry = 0;
		/**
		 * If a check is already queued, no second one is added; only a NETWORK_TEST_START
		 * broadcast is sent.
		 */
		void start(){
			if ( !hasMessages( 0 ) )
				sendEmptyMessage( 0 );
			else {
				Intent intentStart = new Intent(NetworkConnectionTest.NETWORK_TEST_START);
				Registry.getActiveInstance().getContext().sendBroadcast(intentStart);
			}
		}

		public void handleMessage (Message msg){
			boolean isWorking = mNetTest.isWorkingNow();
			if ( !isWorking ) {
				mRetry = 0;
				mNetTest.startTestNet();
			} else {
				// While a test is still running, the check is retried once after 10 seconds; on
				// the second busy check the request is dropped and the counter reset.
				mRetry++;
				if ( 2 <= mRetry ) {
					mRetry = 0;
				} else {
					sendEmptyMessageDelayed( 0, NETWORK_TEST_INTERVAL_MS );
				}
			}
		}
	}

	private void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction( NetworkConnectionTest.NETWORK_TEST_REQ );

		Registry.getActiveInstance().getContext().registerReceiver( mNetTestReceiver, myIntentFilter );
	}

	@Override
	public void start() {
		mNetTest = new NetworkConnectionTest( Registry.getActiveInstance().getContext() );
		registerBroadcastReceiver();
	}
	
	@Override
	public void stop() {
		Registry.getActiveInstance().getContext().unregisterReceiver(mNetTestReceiver);
	}

	private class NetTestReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if( intent.getAction().equals( NetworkConnectionTest.NETWORK_TEST_REQ ) ) {
				mNetTestHandler.start();
			}
		}
	}
}
