/*
 * Routes to the home screen. It copies the stored name, user type and session id into GlobalData,
 * along with the server URL from Deploy. It then sets the community id to "HOME" when a session
 * was stored or "LOGIN" when none was, starts CommunityHomeActivity, and finishes itself.
 */
package com.norrilia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import application.Deploy;
import application.handlers.GlobalData;
import application.handlers.Util;
import application.resources.C4tObject;

public class MainActivity extends Activity {
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The name and user_type are copied into GlobalData whatever they hold; only the session
        // is tested against null.
        String session = Util.getLocalStringVariable(this, "session_id");
        String username = Util.getLocalStringVariable(this, "name");
        String user_type = Util.getLocalStringVariable(this, "user_type");
        GlobalData.getInstance().setName(username);
        GlobalData.getInstance().setServerURL(Deploy.getServerUrl());
        GlobalData.getInstance().setUserType(user_type);
        activity = this;
        // The two branches differ only in the community id they set; both open the same activity.
        if(session != null) {
            GlobalData.getInstance().setSessionId(session);
            C4tObject community = new C4tObject();
            community.setId("HOME");
            GlobalData.getInstance().setCommunity(community);
            startActivity(new Intent(activity, CommunityHomeActivity.class));
            // Finishing right after the start keeps this screen off the back stack, so Back from
            // the home screen does not return here.
            activity.finish();
        } else {
            C4tObject community = new C4tObject();
            community.setId("LOGIN");
            GlobalData.getInstance().setCommunity(community);
            startActivity(new Intent(activity, CommunityHomeActivity.class));
            activity.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }
}
