package com.landicorp.sensor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Draws live sensor readings on a SurfaceView: a ball that moves with the accelerometer, a dial
 * with two rotating needles, and text lines for each value. Sensor callbacks write the reading
 * fields, and a separate render thread reads them to redraw about every 50 ms. surfaceCreated
 * draws one frame, registers the sensors and starts the thread. surfaceDestroyed clears the
 * running flag, unregisters the sensors and joins the thread. The shared canvas field is valid
 * only between lockCanvas and unlockCanvasAndPost.
 */
public class SensorView extends SurfaceView implements SensorEventListener,
		SurfaceHolder.Callback, Runnable {
	// Minimum time in milliseconds spent on one frame
	public static final int FRAME_DELAY_MS = 50;
	final int offsetX = 0;
	final int offsetY = 0;
	/**
	 * The size comes from the constructor, not from the surface. surfaceChanged ignores later size
	 * changes.
	 */
	int width = 0;
	int height = 0;
	/**
	 * ballRadius is width/30, and dialRadius is a third of the shorter side. For example, 480x800
	 * gives a ball radius of 16 and a dial radius of 160.
	 */
	int ballRadius = 0;
	int dialRadius = 0;
	Paint bluePaint = null;
	Paint redPaint = null;
	Paint greenPaint = null;
	Paint grayPaint = null;
	Paint yellowPaint = null;
	SurfaceHolder holder = null;
	/**
	 * Set by lockCanvas in run and in surfaceCreated. drawScene draws on it, so drawScene must
	 * only run while the canvas is locked.
	 */
	Canvas canvas = null;
	/**
	 * Written by the caller's thread in start5 and stop, and read by the render loop. Marking it
	 * volatile makes the render thread see the change.
	 */
	volatile boolean running = false;
	Thread renderThread = null;
	SensorManager sensorManager = null;
	Sensor accelerometer = null;
	Sensor orientationSensor = null;
	Sensor magneticSensor = null;
	Sensor lightSensor = null;
	Sensor proximitySensor = null;
	// Ball position, starts at the centre of the view
	float ballX = 0.0f;
	float ballY = 0.0f;
	/**
	 * Sensor callbacks write these fields and the render thread reads them without a lock, so one
	 * frame may mix values from different events.
	 */
	float accelX = 0.0f;
	float accelY = 0.0f;
	float accelZ = 0.0f;
	float orientX = 0.0f;
	float orientY = 0.0f;
	float orientZ = 0.0f;
	float magneticX = 0.0f;
	float magneticY = 0.0f;
	float magneticZ = 0.0f;
	float lightLevel = 0.0f;
	float proximity = 0.0f;

	public SensorView(Context context, int w, int h) {
		super(context);
		width = w;
		height = h;
		ballRadius = width / 30;
		if (width > height)
			dialRadius = height / 3;			
		else
			dialRadius = width / 3;
		// Integer division happens before the float assignment, so width 481 places the ball at x
		// = 240.
		ballX = width / 2;
		ballY = height / 2;
		setFocusable(true);
		setFocusableInTouchMode(true);
		holder = getHolder();
		holder.addCallback(this);
		bluePaint = new Paint();
		bluePaint.setColor(Color.BLUE);
		yellowPaint = new Paint();
		yellowPaint.setColor(Color.YELLOW);
		grayPaint = new Paint();
		grayPaint.setColor(Color.GRAY);
		greenPaint = new Paint();
		greenPaint.setColor(Color.GREEN);
		redPaint = new Paint();
		redPaint.setColor(Color.RED);
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * The dial sits in the top-right corner, centred at (width - dialRadius, dialRadius). Each
	 * needle runs from that centre up to y = 0, so it is one dial radius long.
	 */
	private void drawScene() {
		canvas.drawRect(0, 0, width, height, yellowPaint);
		// Dial with the orientation and magnetic needles
		canvas.drawCircle(width - dialRadius, dialRadius, dialRadius, grayPaint);
		canvas.save();
		canvas.rotate(-orientX, width - dialRadius, dialRadius);
		canvas.drawLine(width - dialRadius, dialRadius, width - dialRadius, 0,
				greenPaint);
		// Canvas rotations compose, so the red needle ends up turned by -orientX - magneticX + 180
		// degrees in total, not by the magnetic angle alone.
		canvas.rotate(-magneticX + 180.0f, width - dialRadius, dialRadius);
		canvas.drawLine(width - dialRadius, dialRadius, width - dialRadius, 0,
				redPaint);
		// Undo the needle rotations
		canvas.restore();
		canvas.drawCircle(ballX, ballY, ballRadius, bluePaint);
		// The text lines are spaced 20 px apart, starting at y = 20. The baseline of the first
		// line sits at 20, so it is not clipped at the top.
		canvas.drawText("AccelerometerX:" + accelX, 0, 20, bluePaint);
		canvas.drawText("AccelerometerY:" + accelY, 0, 40, bluePaint);
		canvas.drawText("AccelerometerZ:" + accelZ, 0, 60, bluePaint);
		canvas.drawText("OrientationX:" + orientX, 0, 80, greenPaint);
		canvas.drawText("OrientationY:" + orientY, 0, 100, greenPaint);
		canvas.drawText("OrientationZ:" + orientZ, 0, 120, greenPaint);
		canvas.drawText("MagneticX:" + magneticX, 0, 140, redPaint);
		canvas.drawText("MagneticY:" + magneticY, 0, 160, redPaint);
		canvas.drawText("MagneticZ:" + magneticZ, 0, 180, redPaint);
		canvas.drawText("Proximity:" + proximity, 0, 200, bluePaint);
		canvas.drawText("Light::" + lightLevel, 0, 220, greenPaint);
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			accelX = event.values[0];
			accelY = event.values[1];
			accelZ = event.values[2];
			// Move the ball with the tilt and keep it inside the view
			ballX -= (accelX * 2);
			ballY += (accelY * 2);
			// The clamps keep the whole ball inside the view, not just its centre.
			if (ballX < ballRadius)
				ballX = ballRadius;
			else if (ballX > width - ballRadius)
				ballX = width - ballRadius;
			if (ballY < ballRadius)
				ballY = ballRadius;
			else if (ballY > height - ballRadius)
				ballY = height - ballRadius;
		}
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			orientX = event.values[0];
			orientY = event.values[1];
			orientZ = event.values[2];
		}
		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			magneticX = event.values[0];
			magneticY = event.values[1];
			magneticZ = event.values[2];
		}

		if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
			proximity = event.values[0];
		}
		if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
			lightLevel = event.values[0];
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void run() {
		// Checked once per frame, so after stop the current frame still finishes before the thread
		// exits.
		while (running) {
			long start = System.currentTimeMillis();
			// Locking on the holder keeps drawing on this thread serialized with any other code
			// that synchronizes on the same holder.
			synchronized (holder) {
				canvas = holder.lockCanvas();
				// lockCanvas can return null when the surface is not available; that frame is
				// skipped and the loop only waits.
				if (canvas != null) {
					drawScene();
					holder.unlockCanvasAndPost(canvas);
				}
			}
			// For example, if drawing took 20 ms, the spin below runs about 31 more ms, exiting
			// once more than 50 ms has passed since start.
			int wait = (int) (System.currentTimeMillis() - start);
			// Busy-wait until the frame time has passed
			while (wait <= FRAME_DELAY_MS) {
				wait = (int) (System.currentTimeMillis() - start);
				Thread.yield();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// This first frame is drawn on the callback's thread before the render thread exists, so
		// no synchronization is needed yet. The sensors are registered before the thread starts.
		canvas = this.holder.lockCanvas();
		drawScene();
		this.holder.unlockCanvasAndPost(canvas);
		registerSensors();
		start5();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// stop() clears the running flag and unregisters sensors; the render thread is then
		// joined, so it finishes its current frame before this method returns.
		stop();
		unregisterSensors();
		// The join is retried after each interrupt until the thread has really ended. The field is
		// then cleared so a later start5 creates a new thread.
		if (renderThread != null) {
			boolean retry = true;
			while (retry) {
				try {
					renderThread.join();
					retry = false;
				} catch (InterruptedException e) {
				}
			}
			renderThread = null;
		}
	}

	/**
	 * Starts a thread only while running is false, so a second call while drawing does not create
	 * another render thread.
	 */
	public void start5() {
		if (!running) {
			running = true;
			renderThread = new Thread(this);
			renderThread.start();
		}
	}

	/**
	 * Does not wait for the render thread to end. Only surfaceDestroyed joins it.
	 */
	public void stop() {
		running = false;
		if (sensorManager != null)
			sensorManager.unregisterListener(this);
	}

	/**
	 * Each register helper stores the default sensor of one type and registers this view for it at
	 * the SENSOR_DELAY_GAME rate.
	 */
	private void registerAccelerometer() {
		accelerometer = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, accelerometer,
				SensorManager.SENSOR_DELAY_GAME);
	}

	private void registerOrientation() {
		orientationSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		sensorManager.registerListener(this, orientationSensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	private void registerMagnetic() {
		magneticSensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		sensorManager.registerListener(this, magneticSensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	private void registerLight() {
		lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
		sensorManager.registerListener(this, lightSensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	private void registerProximity() {
		proximitySensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		sensorManager.registerListener(this, proximitySensor,
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void registerSensors() {
		registerAccelerometer();
		registerOrientation();
		registerMagnetic();
		registerMagnetic();
		registerLight();
		registerProximity();
	}

	/**
	 * Removes this view from every sensor it was registered for in one call.
	 */
	public void unregisterSensors() {
		sensorManager.unregisterListener(this);
	}

}
