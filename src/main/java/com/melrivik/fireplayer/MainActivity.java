/*
 * Builds the channel screen from the list text in the intent and plays whatever the picked source
 * resolves to. onCreate parses the JSON once into MovieInfo objects that hold SrcInfo lists. A
 * channel click gives that channel's sources to a new List2, and a source click hands the SrcInfo
 * to play. play runs the blocking fetcher on its own thread and posts the URL back to the UI
 * thread, where only the latest fetcher's result is used.
 */
package com.melrivik.fireplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.VideoView;

import com.lanmetra.HdpGet;
import com.lanmetra.Http10;
import com.lanmetra.Http87;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * Main screen: the channels, the picked channel's sources, and the player.
 */
public class MainActivity extends Activity {
    /** The channel list text that Splash2 hands on. */
    public static final String EXTRA_LIST = "list";

    public static class MovieInfo {
        public String displayName;
        public LinkedList<SrcInfo> srcs = new LinkedList<SrcInfo>();
    }

    public static class SrcInfo {
        public String srcName;
        /** 10: resolved by Http10, 87: by Http87. */
        public int type;
        public String id;
    }

    private final LinkedList<MovieInfo> movies = new LinkedList<MovieInfo>();
    private MyAdapter channelAdapter;
    /**
     * Null until the first channel click and replaced on every one, so the source click listener
     * depends on a channel having been picked.
     */
    private List2 sourceAdapter;
    private ListView sourceList;
    private VideoView videoView;
    /** The fetcher of the latest pick; an older one's result is dropped. */
    private HdpGet fetcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A null or malformed extra, as when Splash2's download failed, makes the String form of
        // getJSONArray return its default (see JSONUtilsTest), so the screen opens with no
        // channels instead of throwing.
        JSONArray channels = JSONUtils.getJSONArray(getIntent().getStringExtra(EXTRA_LIST),
                "channels", new JSONArray());
        for (int i = 0; i < channels.length(); i++) {
            // optJSONObject gives null for an entry that is not an object, and getString then
            // falls back to "" for the name.
            JSONObject channel = channels.optJSONObject(i);
            MovieInfo movie = new MovieInfo();
            movie.displayName = JSONUtils.getString(channel, "name", "");
            JSONArray srcs = JSONUtils.getJSONArray(channel, "sources", new JSONArray());
            for (int j = 0; j < srcs.length(); j++) {
                JSONObject src = srcs.optJSONObject(j);
                SrcInfo info = new SrcInfo();
                info.srcName = JSONUtils.getString(src, "name", "");
                // A missing type gives 0, and play sends every type other than 87 to Http10.
                info.type = JSONUtils.getInt(src, "type", 0);
                info.id = JSONUtils.getString(src, "id", "");
                movie.srcs.add(info);
            }
            movies.add(movie);
        }
        videoView = findViewById(R.id.video);
        sourceList = findViewById(R.id.sources);
        ListView channelList = findViewById(R.id.channels);
        channelAdapter = new MyAdapter(movies, this);
        channelList.setAdapter(channelAdapter);
        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                channelAdapter.setSelectedItem(position);
                channelAdapter.notifyDataSetChanged();
                sourceAdapter = new List2(movies.get(position).srcs, MainActivity.this);
                sourceList.setAdapter(sourceAdapter);
            }
        });
        sourceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sourceAdapter.setSelectedItem(position);
                sourceAdapter.notifyDataSetChanged();
                play(sourceAdapter.playList.get(position));
            }
        });
    }

    private void play(final SrcInfo src) {
        // Asks the previous fetcher to give up its result; the check in the posted runnable drops
        // that result anyway if it still arrives.
        if (fetcher != null) {
            fetcher.StopGet();
        }
        final HdpGet get = src.type == 87 ? new Http87() : new Http10();
        // Set on the UI thread before the worker starts, so the check below always compares
        // against the newest pick.
        fetcher = get;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String url = get.GetliveSources(MainActivity.this, src.id, "");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops a stale result: if source A is picked and then B before A's URL
                        // returns, A's runnable finds fetcher pointing at B's object and leaves
                        // the player alone.
                        if (get != fetcher) {
                            return;
                        }
                        // Covers both null and "", which is what Http10 gives for an empty id or
                        // after StopGet (see FetchersTest).
                        if (TextUtils.isEmpty(url)) {
                            CustomToast.showToast(MainActivity.this, getString(R.string.no_source));
                        } else {
                            videoView.setVideoPath(url);
                            videoView.start();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            startActivity(new Intent(this, Help.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
