/*
 * Listens to the accelerometer between start and stop and calls onShake when the acceleration
 * magnitude exceeds twice gravity. Calls are at least a second apart and happen only while a
 * callback is set.
 */
package com.melriza.hsgjj.ui.ywbl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇监听：加速度超过重力的 SHAKE_THRESHOLD 倍时回调 onShake，两次回调至少相隔 SHAKE_INTERVAL 毫秒
 */
public class ShakeListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	private static final double SHAKE_THRESHOLD = 2.0;
	private static final long SHAKE_INTERVAL = 1000;

	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	/**
	 * Starting one interval in the past lets the first qualifying reading fire even while
	 * elapsedRealtime is still small.
	 */
	private long lastShake = -SHAKE_INTERVAL;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	/** 开始监听加速度传感器（重复调用只注册一次） */
	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			// Unregistering first keeps repeated start calls from registering twice; a device
			// without an accelerometer gets no registration.
			sensorManager.unregisterListener(this);
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// Example: readings of 20, 5 and 5 give sqrt(450) ≈ 21.2, about 2.16 g, which passes. A
		// phone at rest reads about 1 g.
		double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		long now = SystemClock.elapsedRealtime();
		if (g > SHAKE_THRESHOLD && now - lastShake >= SHAKE_INTERVAL && onShakeListener != null) {
			lastShake = now;
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
