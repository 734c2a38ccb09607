/*
 * Plays one bundled audio track with a play/pause button, a seek bar and elapsed/remaining labels,
 * and shows a two-page ViewPager with dot indicators. initView wires the pager, dots and player
 * controls; playSong creates mMediaPlayer, fills the labels and starts a once-a-second Handler
 * tick that moves the seek bar. The click, seek-bar and lifecycle callbacks share the
 * mMediaPlayer, isPlaying and isPause state. A player is released and the tick cancelled only
 * through stopPlaying, which playSong and onDestroy call.
 */
package com.syvonix.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.syvonix.adapter.NameOfAllahAdapter;
import com.google.android.gms.ads.AdView;

public class NameOfAllahFragment extends BaseFragment {

    private Context context;
    private View convertView;
    private NameOfAllahAdapter adapter;
    private ViewPager viewPager;
    private int dotsCount;
    /**
     * Holds one dot per pager page; its length, fixed in onCreate, decides how many dots are built
     * and which page indexes onPageSelected can mark.
     */
    private ImageView[] ivArrayDotsPager;
    private LinearLayout llPagerDots;

    private ImageView playBT;  // image for play
    private SeekBar seekbar; // seekbar for calculate complition time of audio
    private TextView startTimeTV, endTimeTV; // show start time and end time of audio
    private Handler mHandler;
    /**
     * The progress tick posted on mHandler; stopPlaying cancels it through this reference, so it
     * must point at the runnable actually posted.
     */
    private Runnable mRunnable;
    private MediaPlayer mMediaPlayer;
    /**
     * isPlaying drives the button toggle. isPause means mMediaPlayer holds a paused track that
     * start() can resume; both flags are reset when the seek bar reaches its end.
     */
    boolean isPlaying = false;
    boolean isPause = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new NameOfAllahAdapter(getChildFragmentManager());
        // Two dots, so the adapter must offer no more pages than this, since page indexes go
        // straight into the array.
        ivArrayDotsPager = new ImageView[2];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a recreated fragment view returns the same tree
        // and initView runs on it again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_name_of_allah, container, false);
        }
        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).setActionBarConfiguration(true, true, getString(R.string.txt_name_of_allah));
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the fragment pauses audio and sets isPause, so the next tap resumes the same
        // player instead of creating a new one. The button shows play again.
        pausePlaying();
        isPlaying = false;
        playBT.setImageResource(R.drawable.play);
    }

    private void initView() {
        AdView mAdView = convertView.findViewById(R.id.adView);
        loadBannerAd(mAdView);

        llPagerDots = convertView.findViewById(R.id.pager_dots);
        setupPagerIndidcatorDots();

        viewPager = convertView.findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // All dots are reset first, then the selected page's dot is marked; with 2 dots,
                // selecting page 1 leaves dot 0 unselected and dot 1 selected.
                for (int j = 0; j < ivArrayDotsPager.length; j++) {
                    ivArrayDotsPager[j].setImageResource(R.drawable.page_indicator_unselected);
                }
                ivArrayDotsPager[i].setImageResource(R.drawable.page_indicator_selected);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });


        playBT = convertView.findViewById(R.id.bt_play);
        seekbar = convertView.findViewById(R.id.seekBar_prosees);
        startTimeTV = convertView.findViewById(R.id.tv_start_time);
        endTimeTV = convertView.findViewById(R.id.tv_end_time);

        // These labels start as fixed text; the track's real times are only written by
        // getAudioStats once playback begins.
        startTimeTV.setText("0:00");
        endTimeTV.setText("4:48");

        mHandler = new Handler();

        playBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playing pauses, keeping the player. Otherwise a paused player resumes from its
                // position, and if none is paused, playSong builds a fresh one.
                if (isPlaying) {
                    playBT.setImageResource(R.drawable.play);
                    pausePlaying();
                } else {
                    playBT.setImageResource(R.drawable.pause);
                    if (isPause) {
                        mMediaPlayer.start();
                    } else {
                        playSong();
                    }
                }
                // The flag flips after either branch, so it reflects the state the button now
                // shows.
                isPlaying = !isPlaying;
            }
        });

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (mMediaPlayer != null && fromUser) {
                    // Seek-bar units are whole seconds, so progress 90 seeks to 90000 ms; only
                    // user drags seek, not the tick's own setProgress calls.
                    mMediaPlayer.seekTo(progress * 1000);
                }
                // Reaching the maximum counts as the end of the track: the UI resets and isPause
                // is cleared, so the next tap goes through playSong, which releases the old player
                // before creating another.
                if (mMediaPlayer != null && progress == seekBar.getMax()) {
                    seekBar.setProgress(0);
                    playBT.setImageResource(R.drawable.play);
                    isPlaying = false;
                    startTimeTV.setText("0:00");
                    endTimeTV.setText("4:48");
                    isPause = false;
                }
            }
        });
    }

    private void setupPagerIndidcatorDots() {
        llPagerDots.removeAllViews();
        for (int i = 0; i < ivArrayDotsPager.length; i++) {
            // Dots are added in array order and the first starts selected, matching the pager's
            // initial page 0.
            ivArrayDotsPager[i] = new ImageView(getActivity());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 0, 5, 0);
            ivArrayDotsPager[i].setLayoutParams(params);
            if (i == 0) {
                ivArrayDotsPager[i].setImageResource(R.drawable.page_indicator_selected);
            } else {
                ivArrayDotsPager[i].setImageResource(R.drawable.page_indicator_unselected);
            }
            ivArrayDotsPager[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setAlpha(1.0f);
                }
            });
            llPagerDots.addView(ivArrayDotsPager[i]);
        }
    }

    /**
     * Method which will process the audio file for player to play
     */
    private void playSong() {
        // A player left from a track that ran to its end is released first.
        stopPlaying();
        // getAudioStats and initializeSeekBar both read mMediaPlayer, so they must run after it is
        // created and started here.
        mMediaPlayer = MediaPlayer.create(getActivity(), R.raw.song);
        mMediaPlayer.start();
        getAudioStats();
        initializeSeekBar();
    }

    /**
     * This method will show the elapsed time and remaining time of the audio song in the audio player
     * like this (0:32/4:16)
     */
    protected void getAudioStats() {

        long duration = mMediaPlayer.getDuration();
        long remaining = mMediaPlayer.getDuration() - mMediaPlayer.getCurrentPosition();
        // duration minus remaining is just the current position: a 288000 ms track at 65000 ms
        // gives remaining 223000 ("3:43") and current 65000 ("1:05").
        long currenttime = duration - remaining;
        startTimeTV.setText(millisecondsToTime(currenttime));

        endTimeTV.setText(millisecondsToTime(remaining));

    }

    /**
     * This method will convert millisecond to time format M:SS
     * M - Minute
     * SS - Second
     * like this 0:32, 4:48, 5:12
     */
    private String millisecondsToTime(long milliseconds) {
        // Example: 65000 ms gives 65 s, so minutes 1 and seconds 5, padded to "05", giving "1:05".
        long seconds = milliseconds / 1000;
        long minutes = seconds / 60;
        seconds = seconds % 60;
        String secondsStringVal = Long.toString(seconds);
        // After % 60 the seconds are 0 to 59, so the string has one or two digits; two digits are
        // kept whole and one digit gets a leading zero.
        if (secondsStringVal.length() >= 2) {
            secondsStringVal = secondsStringVal.substring(0, 2);
        } else {
            secondsStringVal = "0" + secondsStringVal;
        }
        return minutes + ":" + secondsStringVal;
    }

    /**
     * This method will update the progress bar movement as audio played
     */
    protected void initializeSeekBar() {
        // The maximum is in whole seconds, for example 288000 ms gives 288, matching the units of
        // the tick and of seekTo in the listener.
        seekbar.setMax(mMediaPlayer.getDuration() / 1000);

        mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mMediaPlayer != null) {
                    int currentPostion = mMediaPlayer.getCurrentPosition() / 1000;
                    seekbar.setProgress(currentPostion);
                    getAudioStats();
                }
                // The runnable reposts itself every second even while mMediaPlayer is null; only
                // stopPlaying removes it.
                mHandler.postDelayed(mRunnable, 1000);
            }
        };
        mHandler.postDelayed(mRunnable, 1000);
    }

    /**
     * This method will stop playing audio and release all handler and media player instances.
     */
    protected void stopPlaying() {
        // Nulling the field after release is what the tick and the seek-bar listener test before
        // touching the player. Callbacks are removed only when a player existed.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            if (mHandler != null) {
                mHandler.removeCallbacks(mRunnable);
            }
        }
    }

    /**
     * This method will Pause all playing audio.
     */
    protected void pausePlaying() {
        if (mMediaPlayer != null) {
            // isPause is set only when there is a player, so a tap with no player calls playSong
            // instead of start().
            isPause = true;
            mMediaPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player and cancels the tick when the fragment is destroyed.
        stopPlaying();
    }
}
