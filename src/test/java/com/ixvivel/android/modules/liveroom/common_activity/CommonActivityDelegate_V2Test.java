/*
 * Checks how activities pushed to a live room show: a picture gallery whose item opens a browser
 * page, a PK panel, and a vs panel whose team head opens a member card. openRoom opens Aria's room
 * 1001 and advances the main looper past one second. The StubServer API then pushes an activity
 * JSON for room 1001. leave finishes and destroys the room after each test.
 */
package com.ixvivel.android.modules.liveroom.common_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvivel.android.AppRun;
import com.ixvivel.android.modules.liveroom.LiveRoomActivityTest;
import com.ixvivel.android.modules.liveroom.userinfo.UserCardDialog;
import com.ixvivel.android.modules.webview.BrowserActivity;
import com.ixvivel.sdk.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommonActivityDelegate_V2Test {

    /**
     * openRoom sets this field and leave reads it after every test, so each test calls openRoom
     * first.
     */
    Activity room;

    /** Leaves the room, so it hears nothing of the next test in this JVM. */
    @After public void leave() {
        room.finish();
        // Calling finish alone does not run onDestroy here; the instrumentation call takes the
        // room through it.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(room);
    }

    /** Aria's room, past the second after which the room builds its activity delegates. */
    Activity openRoom() throws Exception {
        room = LiveRoomActivityTest.openRoomAsViewer("5550202", "secret2", new JSONObject(), 1001);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return room;
    }

    static JsonObject json(String s) {
        // Gson's parseString reads leniently, so the activity literals below can use single quotes
        // and unquoted keys.
        return JsonParser.parseString(s).getAsJsonObject();
    }

    /** An activity pushed to the room shows in the gallery; tapping it opens its page with the host's details. */
    @Test public void activityPushShowsAndOpensItsPage() throws Exception {
        openRoom();
        StubServer.getApi().activity(1001, json("{activity_id:'spring', category:'defaultV2', enable:1, weight:1,"
                + " content:{pic:'act_spring.png', link:'http://127.0.0.1/h5/views/spring.html'}}"));
        assertTrue(AppRun.runUntil(() -> room.findViewById(R.id.d7) != null && room.findViewById(R.id.d7).isShown(), 5000));

        AdapterView<?> gallery = room.findViewById(R.id.d7);
        assertEquals(1, gallery.getAdapter().getCount());
        // performItemClick with a null view clicks position 0 without needing a laid-out item.
        gallery.performItemClick(null, 0, 0);
        Intent page = Shadows.shadowOf(room).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("NONOLIVE_BROWSER_URL");
        // The link keeps its path and gains host_id and host_name for room 1001's host, with more
        // parameters after the trailing &.
        assertTrue(url, url.startsWith("http://127.0.0.1/h5/views/spring.html?host_id=1001&host_name=Aria&"));
    }

    /** A two-team PK pushed to the room fills the competition panel. */
    @Test public void pkPushShowsTheCompetitionPanel() throws Exception {
        openRoom();
        StubServer.getApi().activity(1001, json("{activity_id:'pk1', category:'PKV2', enable:1, content:{title:'Weekend PK', endTime:'0',"
                + " teamList:[{name:'Team Aria', progress:30}, {name:'Team Budi', progress:20}]}}"));
        assertTrue(AppRun.runUntil(() -> room.findViewById(R.id.dy) != null && room.findViewById(R.id.dy).isShown(), 5000));
        // Texts are read from the root view of z8, so a text anywhere in that window counts.
        View panel = room.findViewById(R.id.z8).getRootView();
        assertTrue(AppRun.texts(panel).containsAll(java.util.List.of("Weekend PK", "Team Aria", "Team Budi")));
    }

    /** A two-team vs match pushed to the room shows its panel; a team's head opens that member's card. */
    @Test public void vsPushShowsTheMatchAndItsHeadOpensTheCard() throws Exception {
        openRoom();
        StubServer.getApi().activity(1001, json("{activity_id:'vs1', category:'vs', enable:1, content:{title:'Aria vs Budi', endTime:'0',"
                + " teamList:[{userId:1001, name:'Aria', progress:30}, {userId:1002, name:'Budi', progress:20}]}}"));
        assertTrue(AppRun.runUntil(() -> room.findViewById(R.id.a68) != null && room.findViewById(R.id.a68).isShown(), 5000));
        View panel = (View) room.findViewById(R.id.a68).getParent();
        // With endTime '0', the test expects the time text 00:00:00.
        assertTrue(AppRun.texts(panel).containsAll(java.util.List.of("Aria vs Budi", "Aria", "30", "Budi", "20", "00:00:00")));

        panel.findViewById(R.id.zg).performClick();
        assertTrue(AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof UserCardDialog, 3000));
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.k9);
        // The card's name is polled until it reads Budi, the team with userId 1002, which ties the
        // clicked view zg to the second team.
        assertTrue(AppRun.runUntil(() -> "Budi".contentEquals(name.getText()), 5000));
    }
}
