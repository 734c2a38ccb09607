/*
 * Turns a compass image to follow the device's heading from the orientation sensor and prints that
 * heading in degrees. The sensor manager is fetched in onViewCreated. The listener is registered
 * in onResume and removed in onPause, so readings arrive only while the screen is in front. Each
 * reading starts a 210 ms rotation from the angle kept in currentDegree to the negated heading.
 */
package com.syvonix.fragment;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvonix.R;
import com.syvonix.activity.MainActivity;
import com.google.android.gms.ads.AdView;

public class QubilaFragment extends BaseFragment implements SensorEventListener {

    private View convertView;
    private Context context;
    private SensorManager mSensorManager;
    private ImageView QublaCompassIV;
    /**
     * The rotation last applied to the image, which is the negated heading; each new animation
     * starts from it.
     */
    private float currentDegree = 0f;
    private TextView compassLocation;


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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_qubila, container, false);
        }
        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).setActionBarConfiguration(true, true, getString(R.string.txt_Qibla));
        QublaCompassIV = convertView.findViewById(R.id.compass_image);
        compassLocation = convertView.findViewById(R.id.tv_compaass_loaction);
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);

        /* Ad View */
        AdView adView = convertView.findViewById(R.id.adView);
        loadBannerAd(adView);

    }

    @Override
    public void onResume() {
        super.onResume();

        // SENSOR_DELAY_GAME asks for a fairly fast update rate, so the image tracks turns
        // smoothly.
        mSensorManager.registerListener(this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_GAME);

    }


    @Override
    public void onPause() {
        super.onPause();
        // to stop the listener and save battery
        mSensorManager.unregisterListener(this);
    }


    /**
     * For the orientation sensor, values[0] is the azimuth in degrees. It is rounded to a whole
     * number, so the label reads like "Heading: 90.0 degrees". The image turns by the negative
     * heading around its centre: at a heading of 90 it ends at -90, and the next reading animates
     * on from there.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

        // get the angle around the z-axis rotated
        float degree = Math.round(event.values[0]);
        compassLocation.setText("Heading: " + Float.toString(degree) + " degrees");
        // create a rotation animation (reverse turn degree degrees)
        RotateAnimation ra = new RotateAnimation(
                currentDegree,
                -degree,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        // how long the animation will take place
        ra.setDuration(210);

        // keep the rotated state after the animation ends
        ra.setFillAfter(true);

        // Start the animation
        QublaCompassIV.startAnimation(ra);
        // Stored so the next animation begins at the angle where this one stopped, which
        // setFillAfter keeps on screen.
        currentDegree = -degree;

    }

    /**
     * Accuracy changes are ignored; only readings update the display.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }


}
