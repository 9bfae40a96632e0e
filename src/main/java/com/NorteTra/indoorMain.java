/*
 * Runs an indoor signal survey screen on Android: the user loads a floor image, signal samples are
 * recorded from the phone, and each sample is drawn as a coloured, labelled dot on the image.
 * During a test, addSample collects readings into the shared samples list. placeAndSaveSamples
 * then spreads the pending samples evenly between the start and end points, redraws them, and
 * appends them as text lines to a file under the IndoorTest folder. In replay mode, loadReplayFile
 * reads such a file back into samples and redraws it. State is shared through package-visible
 * fields such as samples, floorBitmap, drawMode, labelMode and testFileName, which the listener
 * objects and static helpers read and write. A floor image has to be loaded before any drawing
 * shows, because the redraw methods do nothing while the bitmap size is zero.
 */
package com.NorteTra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The static helpers take the activity as a parameter and work directly on its package-visible
 * fields instead of using instance methods.
 */
public class indoorMain extends Activity {
	/**
	 * Shared Boolean objects. zoom compares its argument against falseFlag by reference, so
	 * callers should pass autoboxed or Boolean.valueOf values, which resolve to these same cached
	 * instances.
	 */
	final static Boolean trueFlag = true;
	final static Boolean falseFlag = false;
	
	TelephonyManager telephonyManager;
	/**
	 * Holds the TelephonyManager phone type. Almost every branch here handles only CDMA and GSM,
	 * so other phone types record, draw and show nothing.
	 */
	int phoneType;
	int networkType;
	
	// cell info
	int baseStationId = 0;
	int cellId = 0;
	int locationAreaCode = 0;
	CdmaCellLocation cdmaLocation;
	GsmCellLocation gsmLocation;
	private Paint textPaint;
	/**
	 * These are the segment endpoints used by placeAndSaveSamples. The resulting coordinates are
	 * drawn on the bitmap canvas without conversion, so they are in bitmap pixels.
	 */
	float startX,startY,endX,endY;
		
	/**
	 * A raw list of TestPoint. In record mode it holds the samples waiting to be placed and saved,
	 * and it is cleared once they are written. In replay mode it holds every point read from the
	 * file.
	 */
	ArrayList samples;
	/**
	 * Zero in both means no usable floor image is loaded, and redrawSamples and drawSampleLabels
	 * skip drawing in that case.
	 */
	private int bitmapWidth, bitmapHeight;
	Bitmap floorBitmap;	
	AdView adView;
	private TextView titleView;
	private Button titleSetButton;
	private Intent launchIntent;
	private Bundle launchExtras;
	
	String floorFileName = null;
	RadioGroup indoorRadioGroup;
	private ZoomControls zoomControls;
	TextView signalText, noticeText;
	ImageView floorImageView,tuliImageView;
	Button startTestButton;
	EditText inputEdit ;
	RadioGroup drawRadioGroup, labelRadioGroup;
	
	float dragX, dragY;
	int mode = 0;// 0 - Record Mode， 1 - ReplayMode
	Boolean dragged = falseFlag;
	Boolean separateTest = falseFlag;
	Boolean adaFans = falseFlag;
	
	/**
	 * These are the view transform inputs for zoom. Scale compounds on every zoom step, and the
	 * offsets are kept in unscaled units.
	 */
	float scaleX = 1.0F, scaleY = 1.0F, offsetX = 0F ,offsetY = 0F;
	float dragTotalX = 0, dragTotalY = 0;
	Matrix floorMatrix = new Matrix();
	
	SiteRecord signalInfo = new SiteRecord();
	
	/**
	 * These stay at Integer.MIN_VALUE until onCreate reads them on a GSM phone, or falls back to
	 * 460 and 0.
	 */
	private int mcc = Integer.MIN_VALUE;
	private int mnc= Integer.MIN_VALUE;

	/**
	 * The radius in bitmap pixels of each sample dot drawn by redrawSamples.
	 */
	float pointRadius = 10F;
	private Paint pointPaint = new Paint();
	
	/**
	 * While testRunning is true, the back key is refused. stopTest clears both flags.
	 */
	Boolean testRunning = false;
	Boolean segmentRunning = false;
	Handler handler = new Handler();
	/**
	 * A file name relative to the IndoorTest folder. An empty name means no file output.
	 */
	String testFileName = "";
	Bitmap drawnBitmap = null;
	/**
	 * The part of this name before the first underscore names the floor image that goes with it,
	 * as onActivityResult uses it.
	 */
	String replayFileName = null;
	/**
	 * drawMode selects the colouring rule for each dot. labelMode selects which value is written
	 * beside it, and 10 means a blank label.
	 */
	int drawMode = 0, labelMode = 0;
	AppLog logger = new AppLog();
	
	SiteMapHelper sessionHelper = new SiteMapHelper();
	
	/**
	 * This is set before the file browser is started so that onStop skips the background
	 * notification. onActivityResult clears it again.
	 */
	private Boolean activityLeaving = falseFlag;
	/**
	 * The inSampleSize used to decode the floor image. writeSampleSizeHeader stores it as the test
	 * file's first line.
	 */
	int sampleSize = 1;
	
	private Runnable startDelayTask = new AdSetupTask(this);
	
	/**
	 * All listener objects are built at construction time with a reference to this activity, and
	 * onCreate attaches them to the views.
	 */
	private PhoneStateListener phoneStateListener = new CellStateListener3(this);
	private DialogInterface.OnClickListener replayConfirmListener = new ReplayConfirmListener(this);
	private RadioGroup.OnCheckedChangeListener radioCheckedListener = new ModeChangeListener2(this);
	private View.OnClickListener zoomInListener = new ZoomInListener(this);
	private View.OnClickListener zoomOutListener = new ZoomOutListener(this);
	private View.OnClickListener startTestListener = new StartTestClickListener(this);
	DialogInterface.OnClickListener fileNameConfirmListener = new TestFileNameConfirmListener(this);
	DialogInterface.OnClickListener continuousTestListener = new ContinuousTestListener(this);
	DialogInterface.OnClickListener separateTestListener = new SeparateTestListener(this);

	private View.OnTouchListener mapTouchListener = new MapTouchListener(this);

	/**
	 * The periodic sampling task; stopTest removes it from handler.
	 */
	Runnable testTickTask = new PeriodicSampleTask(this);
  
	DialogInterface.OnClickListener reselectListener = new ReselectHintListener(this);
	DialogInterface.OnClickListener turnPointListener = new ResetStartListener(this);
	DialogInterface.OnClickListener finishTestListener = new FinishTestListener(this);
	DialogInterface.OnClickListener finishSegmentListener = new FinishSegmentListener(this);
	
	/**
	 * Doubles or halves both scales together, with no upper or lower bound, and then rebuilds the
	 * whole view matrix from scale and offset.
	 */
	public final void zoom(Boolean zoomIn)
	  {
	    // This is a reference comparison on Boolean objects. Only the cached FALSE instance counts
	    // as zoom-out, so any other Boolean object, even one holding false, zooms in.
	    if (zoomIn == falseFlag)
	    {
	      this.scaleX *= 0.5F;
	      this.scaleY *= 0.5F;
	    }
	    else
	    {
	      this.scaleX *= 2.0F;
	      this.scaleY *= 2.0F;
	    }
	    // setValues takes a 3x3 matrix in row order: scale on the diagonal and translation in the
	    // third column. The translation is the offset times the scale, so offsetX 15 at scaleX 2
	    // shifts the image 30 pixels.
	    float[] values = { this.scaleX, 0.0F, this.offsetX * this.scaleX, 0.0F, this.scaleY, this.offsetY * this.scaleY, 0.0F, 0.0F, 1.0F };
	    this.floorMatrix.setValues(values);
	    this.floorImageView.setImageMatrix(this.floorMatrix);
	  }
	
	/**
	 * whitePaint is declared below this constructor, but Java runs all field initializers before
	 * the constructor body, so the object already exists here.
	 */
	public indoorMain()
	  {
	    this.whitePaint.setColor(Color.WHITE);
	    this.whitePaint.setAlpha(255);
	    this.titleClickListener = new OptionsMenuListener(this);
	  }
	
    /**
     * An opaque paint used whenever the floor bitmap is copied onto a new canvas.
     */
    private Paint whitePaint = new Paint();
    
    //弹出测试设置对话框
	static void showTestSetDialog(indoorMain main)
	  {
		if (main.phoneType == TelephonyManager.PHONE_TYPE_CDMA)
		{
			LayoutInflater inflater = LayoutInflater.from(main);
			View dialogView;
			if (AppConfig.englishUi)
			{
				dialogView = inflater.inflate(R.layout.indoorsetcdma_dialogen, null);
			}
			else
			{
				dialogView = inflater.inflate(R.layout.indoorsetcdma_dialog, null);
			}
			main.drawRadioGroup = ((RadioGroup)dialogView.findViewById(R.id.radioGroupDraw));
			main.labelRadioGroup = ((RadioGroup)dialogView.findViewById(R.id.radioGroupLableSel));
			// Hiding the EV SINR buttons means draw mode 3 and label mode 3 cannot be picked from
			// this dialog on CDMA.
			dialogView.findViewById(R.id.radioDrawEVSINR).setVisibility(View.GONE);
			dialogView.findViewById(R.id.radioLableEVSINR).setVisibility(View.GONE);
			if (AppConfig.englishUi)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(main);
				builder.setTitle("Indoor Test Set:");
				builder.setIcon(R.drawable.mobile_s48);
				builder.setView(dialogView);
				// The positive button starts a continuous test and the negative button starts a
				// separate one, each handled by its own listener.
				builder.setPositiveButton("Continuous Test", main.continuousTestListener);
				builder.setNegativeButton("Seperate Test", main.separateTestListener);
				builder.show();
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(main);
				builder.setTitle("室内测试设置: ");
				builder.setIcon(R.drawable.mobile_s48);
				builder.setView(dialogView);
				builder.setPositiveButton("连贯测试", main.continuousTestListener);
				builder.setNegativeButton("分段测试", main.separateTestListener);
				builder.show();
			}
		}
		else if (main.phoneType == TelephonyManager.PHONE_TYPE_GSM)
		{
			LayoutInflater inflater = LayoutInflater.from(main);
			View dialogView;
			if (AppConfig.englishUi)
			{
				dialogView = inflater.inflate(R.layout.indoorsetgsm_dialogen, null);
			}
			else
			{
				dialogView = inflater.inflate(R.layout.indoorsetgsm_dialog, null);
			}
			main.drawRadioGroup = ((RadioGroup)dialogView.findViewById(R.id.radioGroupDraw));
			main.labelRadioGroup = ((RadioGroup)dialogView.findViewById(R.id.radioGroupLableSel));
			if (AppConfig.englishUi)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(main);
				builder.setTitle("Indoor Test Set:");
				builder.setIcon(R.drawable.mobile_s48);
				builder.setView(dialogView);
				builder.setPositiveButton("Continuous Test", main.continuousTestListener);
				builder.setNegativeButton("Seperate Test", main.separateTestListener);
				builder.show();
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(main);
				builder.setTitle("室内测试设置: ");
				builder.setIcon(R.drawable.mobile_s48);
				builder.setView(dialogView);
				builder.setPositiveButton("连贯测试", main.continuousTestListener);
				builder.setNegativeButton("分段测试", main.separateTestListener);
				builder.show();
			}
		}
	  }
	
	static void stopTest(indoorMain main)
	  {
		main.testRunning = false;
		main.segmentRunning = false;
		// Writers skip an empty name, so clearing it is what turns off file output.
		main.testFileName = "";
		// Without removing this callback, the periodic task would keep sampling after the test
		// ends.
		main.handler.removeCallbacks(main.testTickTask);
		main.startTestButton.setVisibility(View.VISIBLE);
	  }
	
	//在测试文件中写入位图压缩比例
	static void writeSampleSizeHeader(indoorMain main)
	  {
		try
		{
			// testFileName is empty when no test is running, as the field and stopTest set it.
			if (main.testFileName.length() > 0)
			{
				File dir = new File(AppConfig.storageDir + "IndoorTest");
				String filePath = AppConfig.storageDir + "IndoorTest/" + main.testFileName;
				File file = new File(filePath);
				// The folder and the file are created on demand, so the first test works on fresh
				// storage.
				if (!dir.exists())
				{
					dir.mkdirs();
				}
				if (!file.exists())
				{
					file.createNewFile();
				}
				// Opening with append true keeps earlier segments and the header line already in
				// the file.
				FileWriter fileWriter = new FileWriter(filePath, true);
				BufferedWriter writer = new BufferedWriter(fileWriter);
				writer.write("" + main.sampleSize);
				writer.newLine();
				writer.flush();
				writer.close();
				fileWriter.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	  }
	
	//把采样点均匀分布在起点和终点之间，重画后写入测试文件
	static void placeAndSaveSamples(indoorMain main)
	  {
		if ((main.samples != null) && (!main.samples.isEmpty()))
		{
			int size = main.samples.size();
			float stepX;
			float stepY;
			if (size > 1)
			{
				// The divisor is size minus 1 so that the last sample lands exactly on the end
				// point.
				stepX = (main.endX - main.startX) / (size - 1);
				stepY = (main.endY - main.startY) / (size - 1);
			}
			else
			{
				stepY = 0.0F;
				stepX = 0.0F;
			}
			for (int i = 0; i < size; i++)
			{
				TestPoint point = (TestPoint)main.samples.get(i);
				float x = main.startX + i * stepX;
				float y = main.startY + i * stepY;
				point.xCoord = x;
				point.yCoord = y;
				main.samples.set(i, point);
			}
		}
		// Redrawing happens before the file write, so the dots appear even when no file name is
		// set.
		main.redrawSamples();
		if ((main.samples != null) && (!main.samples.isEmpty()))
		{
			try
			{
				// With an empty file name, nothing is written and the list is not cleared. Those
				// samples are then placed again and drawn with the next batch.
				if (main.testFileName.length() > 0)
				{
					File dir = new File(AppConfig.storageDir + "IndoorTest");
					String filePath = AppConfig.storageDir + "IndoorTest/" + main.testFileName;
					File file = new File(filePath);
					if (!dir.exists())
					{
						dir.mkdirs();
					}
					if (!file.exists())
					{
						file.createNewFile();
					}
					FileWriter fileWriter = new FileWriter(filePath, true);
					BufferedWriter writer = new BufferedWriter(fileWriter);
					for (int i = 0; i < main.samples.size(); i++)
					{
						TestPoint point = (TestPoint)main.samples.get(i);
						int type = main.phoneType;
						// Each line is x,y,ids,label,timestamp. On CDMA the ids are
						// cdmaDbm:cdmaEcio:evdoDbm:evdoEcio:evdoSnr, on GSM
						// they are gsmDbm:gsmBer, and other phone types have no ids field.
						String line = "" + point.xCoord;
						line = line + "," + point.yCoord;
						if (type == TelephonyManager.PHONE_TYPE_CDMA)
						{
							line = line + "," + point.cdmaDbm + ":" + point.cdmaEcio + ":" + point.evdoDbm
									+ ":" + point.evdoEcio + ":" + point.evdoSnr;
						}
						else if (type == TelephonyManager.PHONE_TYPE_GSM)
						{
							line = line + "," + point.gsmDbm + ":" + point.gsmBer;
						}
						line = line + "," + point.label;
						writer.write(line + "," + point.time);
						writer.newLine();
						writer.flush();
					}
					writer.close();
					fileWriter.close();
					// Clearing after writing keeps the next segment's samples separate. The dots
					// already drawn remain, because redrawSamples replaced floorBitmap with the
					// painted copy.
					main.samples.clear();
					return;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	  }
	
	/**
	 * Adds a banner ad unless the stored RmvAdkey2 string contains the device id (or
	 * "SignalSiteMap" when none is available) followed by the stored RmvAdkey1. For example, with
	 * id "123" and RmvAdkey1 "abc", RmvAdkey2 must contain "123abc" for no ad to be added.
	 */
	static void setupAds(indoorMain main)
	  {
		SharedPreferences preferences = main.getSharedPreferences("AdViewdata", 0);
		String deviceId = ((TelephonyManager)main.getSystemService("phone")).getDeviceId();
		String keyPrefix = (deviceId == null) ? "SignalSiteMap" : deviceId;
		//已保存的去广告密钥与本机不符时显示广告
		if (!preferences.getString("RmvAdkey2", " ").contains(keyPrefix + preferences.getString("RmvAdkey1", " ")))
		{
			main.adView = new AdView(main, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			((LinearLayout)main.findViewById(R.id.ad_indoor)).addView(main.adView);
			main.adView.loadAd(new AdRequest());
		}
	  }
	
	/**
	 * Writes the latest reading into the status line. CDMA shows 1X RSSI, Ec/Io and the base
	 * station id, while GSM shows area code, cell id and strength. Other phone types leave the
	 * text unchanged.
	 */
	static void updateSignalText(indoorMain main)
	  {
		if (main.phoneType == TelephonyManager.PHONE_TYPE_CDMA)
		{
			main.signalText.setText("1XRSSI: " + main.signalInfo.cdmaDbm + "  1XEcio: " + main.signalInfo.cdmaEcio + "  BSID: " + main.baseStationId);
		}
		else if (main.phoneType == TelephonyManager.PHONE_TYPE_GSM)
		{
			// A GSM dBm of 85 is shown as unknown strength instead of a value.
			if (main.signalInfo.gsmDbm == 85)
			{
				main.signalText.setText("Unknown signal strength");
			}
			else if (AppConfig.englishUi)
			{
				main.signalText.setText("L-C: " + main.locationAreaCode + "-" + main.cellId + "  Strength: " + main.signalInfo.gsmDbm);
			}
			else
			{
				main.signalText.setText("L-C: " + main.locationAreaCode + "-" + main.cellId + "  信号强度: " + main.signalInfo.gsmDbm);
			}
		}
	  }
	
	static void applyCdmaDrawMode(indoorMain main)
	  {
		// Maps the checked draw button to drawMode 0–4, which redrawSamples passes to
		// paintForCdma, and sets the matching legend. With no button checked, drawMode and
		// the legend stay as they were.
		if (main.drawRadioGroup.getCheckedRadioButtonId() == R.id.radioDraw1XRSSI)
		{
			main.drawMode = 0;
			Drawable legend = main.getResources().getDrawable(R.drawable.tuli);
			main.tuliImageView.setImageDrawable(legend);
		}
		else if (main.drawRadioGroup.getCheckedRadioButtonId() == R.id.radioDraw1XECIO)
		{
			main.drawMode = 1;
			Drawable legend = main.getResources().getDrawable(R.drawable.ecio1xtuli);
			main.tuliImageView.setImageDrawable(legend);
		}
		else if (main.drawRadioGroup.getCheckedRadioButtonId() == R.id.radioDrawEVRSSI)
		{
			main.drawMode = 2;
			Drawable legend = main.getResources().getDrawable(R.drawable.tuli);
			main.tuliImageView.setImageDrawable(legend);
		}
		else if (main.drawRadioGroup.getCheckedRadioButtonId() == R.id.radioDrawEVSINR)
		{
			main.drawMode = 3;
			Drawable legend = main.getResources().getDrawable(R.drawable.evsinrtuli);
			main.tuliImageView.setImageDrawable(legend);
		}
		else if (main.drawRadioGroup.getCheckedRadioButtonId() == R.id.radioDrawBSID)
		{
			main.drawMode = 4;
			Drawable legend = main.getResources().getDrawable(R.drawable.cellidtuli);
			main.tuliImageView.setImageDrawable(legend);
		}
	  }
	
	/**
	 * Maps the checked label button to labelMode, which drawSampleLabels switches on. The no-label
	 * button gives 10. When nothing is checked, the previous labelMode is kept.
	 */
	static void applyCdmaLabelMode(indoorMain main)
	  {
		if (main.labelRadioGroup.getCheckedRadioButtonId() == R.id.radioLableNo)
		{
			main.labelMode = 10;
		}
		else if (main.labelRadioGroup.getCheckedRadioButtonId() == R.id.radioLable1XRSSI)
		{
			main.labelMode = 0;
		}
		else if (main.labelRadioGroup.getCheckedRadioButtonId() == R.id.radioLable1XECIO)
		{
			main.labelMode = 1;
		}
		else if (main.labelRadioGroup.getCheckedRadioButtonId() == R.id.radioLableEVRSSI)
		{
			main.labelMode = 2;
		}
		else if (main.labelRadioGroup.getCheckedRadioButtonId() == R.id.radioLableEVSINR)
		{
			main.labelMode = 3;
		}
		else if (main.labelRadioGroup.getCheckedRadioButtonId() == R.id.radioLableBSID)
		{
			main.labelMode = 4;
		}
	  }
	
	/**
	 * With no GSM draw button checked, drawMode and the legend keep their previous values.
	 */
	static void applyGsmDrawMode(indoorMain main)
	  {
		// GSM draw modes 0–2 are passed to paintForGsm.
		if (main.drawRadioGroup.getCheckedRadioButtonId() == R.id.radioDrawGSMSigStr)
		{
			main.drawMode = 0;
			Drawable legend = main.getResources().getDrawable(R.drawable.tuli);
			main.tuliImageView.setImageDrawable(legend);
		}
		else if (main.drawRadioGroup.getCheckedRadioButtonId() == R.id.radioDrawGSMBER)
		{
			main.drawMode = 1;
			Drawable legend = main.getResources().getDrawable(R.drawable.gsmbertuli);
			main.tuliImageView.setImageDrawable(legend);
		}
		else if (main.drawRadioGroup.getCheckedRadioButtonId() == R.id.radioDrawCID)
		{
			main.drawMode = 2;
			Drawable legend = main.getResources().getDrawable(R.drawable.cellidtuli);
			main.tuliImageView.setImageDrawable(legend);
		}
	  }
	
	/**
	 * Uses the same rules as the CDMA version: the no-label button gives 10, and the GSM signal,
	 * BER and cell-id buttons give 0, 1 and 2.
	 */
	static void applyGsmLabelMode(indoorMain main)
	  {
		if (main.labelRadioGroup.getCheckedRadioButtonId() == R.id.radioLableNo)
		{
			main.labelMode = 10;
		}
		else if (main.labelRadioGroup.getCheckedRadioButtonId() == R.id.radioLableGSMSig)
		{
			main.labelMode = 0;
		}
		else if (main.labelRadioGroup.getCheckedRadioButtonId() == R.id.radioLableGSMBER)
		{
			main.labelMode = 1;
		}
		else if (main.labelRadioGroup.getCheckedRadioButtonId() == R.id.radioLableCID)
		{
			main.labelMode = 2;
		}
	  }
	
	//读取回放信号文件（首行跳过）并重画采样点
	static void loadReplayFile(indoorMain main)
	  {
		String filePath = AppConfig.storageDir + "IndoorTest/" + main.replayFileName;
		if (main.samples.size() > 0)
		{
			main.samples.clear();
		}
		BufferedReader reader = null;
		try
		{
			// The file is decoded as GB2312, so non-ASCII labels must be stored in that encoding
			// to read back correctly.
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), "GB2312"));
			// This discards the sampleSize header line written at the start of a test.
			reader.readLine();
			String line;
			while ((line = reader.readLine()) != null)
			{
				TestPoint point = new TestPoint(line, main.phoneType);
				main.samples.add(point);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		main.redrawSamples();
	  }
    
    /**
     * Loads and shows the floor image named by floorFileName. View scale and offsets are reset
     * only when the decoded bitmap has a positive size. Otherwise a toast is shown and the failure
     * is logged.
     */
    final void loadFloorImage()
	  {
	    this.floorBitmap = decodeFloorBitmap();  //读取楼面图
	    this.floorMatrix.reset();

	   if (this.floorBitmap == null)
	    {
		    // No image, no size: redrawSamples draws nothing until an image loads again.
		    this.bitmapWidth = this.bitmapHeight = 0;
		    Toast.makeText(this, "Fail to load Indoor Test Image!" ,Toast.LENGTH_SHORT).show();
		    this.logger.logMessage("F: load Indoor Test Image!");
	    }
	    else if (this.floorBitmap != null)
	    {
	      this.bitmapWidth = this.floorBitmap.getWidth();
	      this.bitmapHeight = this.floorBitmap.getHeight();
	      if ((this.bitmapWidth > 0) && (this.bitmapHeight > 0))
	      {
	        // The view gets a mutable ARGB copy, while floorBitmap keeps the decoded image that
	        // later redraws paint over.
	        Bitmap bitmap = Bitmap.createBitmap(this.bitmapWidth, this.bitmapHeight, Bitmap.Config.ARGB_8888);
	        Canvas canvas = new Canvas(bitmap);
	        canvas.drawBitmap(this.floorBitmap, 0.0F, 0.0F, this.whitePaint);
	        this.floorImageView.setImageBitmap(bitmap);
	        this.floorMatrix.reset();
	        this.floorImageView.setImageMatrix(this.floorMatrix);
	        this.offsetX = 0.0F;
	        this.offsetY = 0.0F;
	        this.scaleY = 1.0F;
	        this.scaleX = 1.0F;
	      }
	      else
	      {
	    	  Toast.makeText(this, "Image is not fine, please try another one!" ,Toast.LENGTH_SHORT).show();
	    	  this.logger.logMessage("F: bitmapWidth " + this.bitmapWidth + " bitmapHeight " + this.bitmapHeight);
	      }
	    }
	  }
	
	/**
	 * Picks inSampleSize from the file's byte length and decodes the image at that reduction. For
	 * example, 500 KB decodes at 2 and 1.5 MB decodes at 4. Files of 2 MB or more are refused with
	 * a toast and null. A missing file has length 0, so it gets sample size 1, and the decode then
	 * returns null.
	 */
	final Bitmap decodeFloorBitmap()
	  {
		  Bitmap result = null;
		  //初始化默认压缩比例为1
		  this.sampleSize = 1;
		  BitmapFactory.Options opts = new BitmapFactory.Options();
		  if(this.floorFileName != null)  //如果导入了文件
		  {
			  String filePath = AppConfig.storageDir + "IndoorTest/"+ this.floorFileName;  //打开指定文件罗~
			  File picFile = new File(filePath);		
			  //根据位图文件大小设置不同压缩参数~~
		      if (picFile.length() < 50 * 1024)// < 50K ，按原图读取
		      {
		    	  opts.inSampleSize = 1;
		    	  this.sampleSize = 1;
		      }
		      else if (picFile.length() < 300 * 1024)// < 300K ，按2X缩放
		      {
		    		opts.inSampleSize = 2; 
		    		this.sampleSize = 2;
		      }
		      else if (picFile.length() < 800 * 1024)// < 800K ，按2X缩放
		      {
		    		opts.inSampleSize = 2; 
		    		this.sampleSize = 2;
		      }
		      else if (picFile.length() <1024 * 1024)// < 1M ，按4X缩放
		      {
		    	  opts.inSampleSize = 4; 
		    	  this.sampleSize = 4;
		      }
		      else if (picFile.length() <2048 * 1024)// 1M --- 2M ，按4X缩放
		      {
		    	  opts.inSampleSize = 4; 
		    	  this.sampleSize = 4;
		      }
		      else
		      {
			        if (AppConfig.englishUi) //2M大小 ，不读取
			        {
			        	Toast.makeText(this, "Floor Pic should <2M." ,Toast.LENGTH_SHORT).show();
			        }
			        else
			        {
			        	Toast.makeText(this, "楼面图层太大，需<2M." ,Toast.LENGTH_SHORT).show();
			        }
			        return result;
		      }
			  
			  result = BitmapFactory.decodeFile(picFile.getPath(),opts);   
			  if(result !=null)
			  {
			  	this.logger.logMessage("I: Indoor Bitmap W:"+result.getWidth()+" H:"+result.getHeight());
			  }
			  
			  this.logger.logMessage("I: Indoor Bitmap opts :"+ opts.inSampleSize);
		  }
		  return result;        
	  }
	
	/**
	 * Paints every sample as a coloured dot on a fresh copy of floorBitmap and then adds labels.
	 * Because floorBitmap is replaced by the result, each later redraw paints on top of earlier
	 * dots and labels. Only loadFloorImage brings back the plain image.
	 */
	final void redrawSamples()
	  {
	    if ((this.samples == null) || (this.samples.isEmpty()))
	      return;
	    if ((this.bitmapWidth > 0) && (this.bitmapHeight > 0))
	    {
	    	this.drawnBitmap = Bitmap.createBitmap(this.bitmapWidth, this.bitmapHeight, Bitmap.Config.ARGB_8888);
	    	Canvas canvas = new Canvas(this.drawnBitmap);
	    	canvas.drawBitmap(this.floorBitmap, 0.0F, 0.0F, this.whitePaint);

	    	int i = 0;
	    	while (i < this.samples.size())
	    	{
	    		if (this.phoneType == TelephonyManager.PHONE_TYPE_CDMA)
	    		{
	    			// The colour rule depends on drawMode and the sample's values. For phone types
	    			// other than CDMA and GSM, pointPaint keeps whatever it held before.
	    			this.pointPaint = SignalColorHelper.paintForCdma(this.drawMode, (TestPoint)this.samples.get(i));
	    		}
	    		else if (this.phoneType == TelephonyManager.PHONE_TYPE_GSM)
	    		{
	    			this.pointPaint = SignalColorHelper.paintForGsm(this.drawMode, (TestPoint)this.samples.get(i));
	    		}
	    		canvas.drawCircle(((TestPoint)this.samples.get(i)).xCoord, ((TestPoint)this.samples.get(i)).yCoord, this.pointRadius, this.pointPaint);
	    		i += 1;
	    	}
	    	this.floorImageView.setImageBitmap(this.drawnBitmap);
	    	this.floorBitmap = this.drawnBitmap;
	    }
        // This runs even when the bitmap size is zero, because drawSampleLabels makes the same
        // size check itself.
        drawSampleLabels();
	  }
	
	/**
	 * Writes each sample's selected value as text at its dot, on another fresh copy of
	 * floorBitmap, which then replaces it. A label equal to the previous sample's label is
	 * skipped, so labels "-80", "-80", "-75" draw only the first and third.
	 */
	private void drawSampleLabels()
	{
		String labelString = " ";
        if ((this.samples == null) || (this.samples.isEmpty()))
            {
                return;
            }
        if ((this.bitmapWidth > 0) && (this.bitmapHeight > 0))
        {
        	this.drawnBitmap = Bitmap.createBitmap(this.bitmapWidth, this.bitmapHeight, Bitmap.Config.ARGB_8888);
        	Canvas canvas = new Canvas(this.drawnBitmap);
        	canvas.drawBitmap(this.floorBitmap, 0.0F, 0.0F, this.whitePaint);
        	String lastLabel = "";
        	int i = 0;
        	while (i < this.samples.size())
        	{
        		if (this.phoneType == TelephonyManager.PHONE_TYPE_CDMA)
        		{
        			TestPoint point = (TestPoint)this.samples.get(i);
        			switch (this.labelMode)
        			{
        				case 0:
                            labelString = "" + point.cdmaDbm;
	                        break;
                        case 1:
                            labelString = "" + point.cdmaEcio;
                            break;
                        case 2:
                            labelString = "" + point.evdoDbm;
                            break;
                        case 3:
                            labelString = "" + point.evdoSnr;
                            break;
                        case 4:
                            labelString = point.label;
                            break;
	                        case 10:
	                            labelString = " ";
	                        default:
	                             labelString = " ";
	                             break;
	                        }
	                   
	                    }
                    else if (this.phoneType == TelephonyManager.PHONE_TYPE_GSM)
                    {
                    	TestPoint point = (TestPoint)this.samples.get(i);
                    	switch(this.labelMode)
                    	{
	                    	case 0:
	                    		labelString = "" + point.gsmDbm;
		                        break;
	                    	case 1:
	                    		labelString = "" + point.gsmBer;
	                    		break;
	                    	case 2:
	                    		labelString = point.label;
	                    		break;
	                    	case 10:
	                            labelString = " ";
	                    		break;
	                    	default:
	                    		 labelString = " ";
	                    		 break;
                        }
                       }
                    // The comparison is with the previous sample's label, whether or not that
                    // label was drawn, so a run of equal values shows only its first label.
                    if (!lastLabel.equals(labelString))
                       {
                        canvas.drawText(labelString, ((TestPoint)this.samples.get(i)).xCoord, ((TestPoint)this.samples.get(i)).yCoord, this.textPaint);  
                       }
                    lastLabel = labelString;
                    i += 1;
                    }
                this.floorImageView.setImageBitmap(this.drawnBitmap);   
        	    this.floorBitmap = this.drawnBitmap;
        	    }
	}
	/**
	 * Records the current reading as a new sample with the current time. The values are packed in
	 * the same colon-separated form that placeAndSaveSamples writes. Coordinates are assigned
	 * later, when placeAndSaveSamples spreads the batch. Other phone types add nothing.
	 */
	public final void addSample()
	  {
		  String dateTime = SiteMapHelper.currentDateTime();
		
		  if (this.phoneType == TelephonyManager.PHONE_TYPE_CDMA)
		  {
			  String ids = this.signalInfo.cdmaDbm +":"+ this.signalInfo.cdmaEcio + 
			  ":" + this.signalInfo.evdoDbm + ":" + this.signalInfo.evdoEcio + ":" + this.signalInfo.evdoSnr;

			  TestPoint point = new TestPoint(ids ,"" +this.baseStationId, dateTime, this.phoneType);
			  this.samples.add(point);
		  }
		  else if (this.phoneType == TelephonyManager.PHONE_TYPE_GSM)
		  {
			  String ids = this.signalInfo.gsmDbm +":"+ this.signalInfo.gsmBer;
			  TestPoint point = new TestPoint(ids, this.locationAreaCode + "-" +this.cellId, dateTime, this.phoneType);
			  this.samples.add(point);
		  }
	  }
	
	
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Clearing this lets onStop show the notification again once the screen is left some other
	// way.
	this.activityLeaving=falseFlag;
	switch (requestCode) {
	case 1:        //load floor bitmap
		switch (resultCode) {
		case RESULT_OK:
			this.floorFileName = data.getExtras().getString("fileName");
			if (floorFileName != null) {
				loadFloorImage();				
				if ((this.floorFileName != null) && (this.floorBitmap != null)) {
					this.noticeText.setVisibility(View.GONE);
					// The start button becomes visible only after both a file name and a decoded
					// bitmap are present.
					this.startTestButton.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
		break;		
	case 2:        //load sig Replay.txt
		switch (resultCode) {
		case RESULT_OK:
			// load the file and change mode to replay 
			this.replayFileName = data.getExtras().getString("fileName");
			if (this.replayFileName != null) {
	              // The replay file name must have the floor image name before its first
	              // underscore. For example, "plan.jpg_run2.txt" loads "plan.jpg".
	              int i = this.replayFileName.indexOf("_");
	              if (i == -1) {
	            	   if (AppConfig.englishUi) {
	            	       Toast.makeText(this, "Wrong Indoor test file!", Toast.LENGTH_SHORT).show();
	            	   }
	            	   else
	            	   {
	                       Toast.makeText(this, "室内测试信号文件名有误！", Toast.LENGTH_SHORT).show();
	            	   }
	                  // This break leaves only the result-code switch, so no image load or dialog
	                  // follows.
	                  break;
	              }
	              this.floorFileName = this.replayFileName.substring(0, i);
	              if (this.floorFileName != null) {
	            	  loadFloorImage();	           

	                if (this.floorBitmap != null) {
	                  this.noticeText.setVisibility(View.GONE);
	                  if (this.phoneType == TelephonyManager.PHONE_TYPE_CDMA)
	                  {
	                      LayoutInflater inflater = LayoutInflater.from(this);
	                      View dialogView;
	                      if (AppConfig.englishUi) // for english UI.
	                      {
	                      dialogView = inflater.inflate(R.layout.indoorsetcdma_dialogen, null);
	                      }
	                      else {
	                      dialogView = inflater.inflate(R.layout.indoorsetcdma_dialog, null);
	                       }
	                      // This dialog only collects draw and label choices, and the confirm
	                      // button passes them to replayConfirmListener. The file itself is not
	                      // read here.
	                      this.drawRadioGroup = ((RadioGroup)dialogView.findViewById(R.id.radioGroupDraw));
	                      this.labelRadioGroup = ((RadioGroup)dialogView.findViewById(R.id.radioGroupLableSel));
	                      dialogView.findViewById(R.id.radioDrawEVSINR).setVisibility(View.GONE);
	                      dialogView.findViewById(R.id.radioLableEVSINR).setVisibility(View.GONE);
	                      AlertDialog.Builder builder = new AlertDialog.Builder(this);
	                      if (AppConfig.englishUi) {
	                      builder.setTitle("Indoor Replay mode Set:");
	                      builder.setIcon(R.drawable.mobile_s48);
	                      builder.setView(dialogView);
	                      builder.setPositiveButton("Confirm", this.replayConfirmListener);
	                      builder.show();
	                      }
	                      else {
	                      builder.setTitle("室内测试回放设置: ");
	                      builder.setIcon(R.drawable.mobile_s48);
	                      builder.setView(dialogView);
	                      builder.setPositiveButton("确定", this.replayConfirmListener);
	                      builder.show();
	                      }
	                    }
	                  else if (this.phoneType == TelephonyManager.PHONE_TYPE_GSM)
	                    {
	                      LayoutInflater inflater = LayoutInflater.from(this);
	                      View dialogView;
	                      if (AppConfig.englishUi) {
	                    	  dialogView = inflater.inflate(R.layout.indoorsetgsm_dialogen, null); 
	                      }
	                      else {
	                      dialogView = inflater.inflate(R.layout.indoorsetgsm_dialog, null);
	                      }
	                      this.drawRadioGroup = ((RadioGroup)dialogView.findViewById(R.id.radioGroupDraw));
	                      this.labelRadioGroup = ((RadioGroup)dialogView.findViewById(R.id.radioGroupLableSel));
	                      AlertDialog.Builder builder = new AlertDialog.Builder(this);
	                      if (AppConfig.englishUi) {
	                      builder.setTitle("Indoor Replay mode Set:");
	                      builder.setIcon(R.drawable.mobile_s48);
	                      builder.setView(dialogView);
	                      builder.setPositiveButton("Confirm", this.replayConfirmListener);
	                      builder.show();
	                      }
	                      else {
	                  	   builder.setTitle("室内测试回放设置: ");
		                   builder.setIcon(R.drawable.mobile_s48);
		                   builder.setView(dialogView);
		                   builder.setPositiveButton("确定", this.replayConfirmListener);
	                  	   builder.show();

	                  	 }
	                    }
	                } //floorBitmap not null
	              } //floorFileName
			} //ReplayFileName 
			break;
		default:
			break;
		}
		break;
	default:
		break;
	}
}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	 	{
		super.onCreate(savedInstanceState);
		//置标题栏
	    boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);//自定义标题

	    if (AppConfig.englishUi) // for english UI.
	    {
	    	setContentView(R.layout.indoormainen);
	    }
	    else
	    {
	    	setContentView(R.layout.indoormain);
	    }
        
	    if(customTitleSupported)
	    {
	    	this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
	    }
	    this.titleView = ((TextView)findViewById(R.id.myTitle));
	    this.titleSetButton = ((Button)findViewById(R.id.buttonTitleSet));
	    // titleClickListener is already set, because the constructor creates it.
	    this.titleSetButton.setOnClickListener(this.titleClickListener);
	    this.titleSetButton.setVisibility(View.VISIBLE);
	    if(null != this.titleView)
	    	this.titleView.setText("SignalSiteMap Indoor Test");
	    else	
	    	setTitle("SignalSiteMap Indoor Test");		
	    //initial samples list
	    samples = new ArrayList(10);
	    //获取控件
	    this.indoorRadioGroup = ((RadioGroup)findViewById(R.id.radioGroupIndoor));
	    this.indoorRadioGroup.setOnCheckedChangeListener(this.radioCheckedListener);
	    this.zoomControls = ((ZoomControls)findViewById(R.id.zoomControlsIndoor));
	    this.zoomControls.setOnZoomInClickListener(this.zoomInListener);
	    this.zoomControls.setOnZoomOutClickListener(this.zoomOutListener);
	    this.signalText = ((TextView)findViewById(R.id.textViewIndoor));   
	    this.noticeText = ((TextView)findViewById(R.id.textViewIndoor_notice)); 
	    this.floorImageView = ((ImageView)findViewById(R.id.imageViewIndoor));
	    this.floorImageView.setOnTouchListener(this.mapTouchListener);
	    this.startTestButton = ((Button)findViewById(R.id.buttonIndoorStartTest));
	    this.startTestButton.setOnClickListener(this.startTestListener);
	    this.tuliImageView = (ImageView)findViewById(R.id.imageViewTuli);
	    //初始化传参数 
	    this.launchIntent = getIntent();
	    this.launchExtras = this.launchIntent.getExtras();
	    
	    if (this.launchExtras == null)//bundle为空
	    {
	        this.logger.logMessage("E: bundle is null when CellInfoText!");
	    }
	    else
       {
          this.adaFans = Boolean.valueOf(this.launchExtras.getBoolean("IsADAFans", false));
        }
	
		//获取运营商
	    this.telephonyManager = ((TelephonyManager)getSystemService("phone"));
		this.phoneType = this.telephonyManager.getPhoneType(); //1 -- GSM 2 -- cdma 0 -- NONE 3 -- SIP;
	    this.networkType = this.telephonyManager.getNetworkType(); //如果是3G UMTS
	      // All the listed 3G variants are collapsed into UMTS, so later checks need to test only
	      // that one value.
	      if ((this.networkType == TelephonyManager.NETWORK_TYPE_UMTS) || (this.networkType == TelephonyManager.NETWORK_TYPE_HSDPA) || (this.networkType == TelephonyManager.NETWORK_TYPE_HSUPA) || (this.networkType == TelephonyManager.NETWORK_TYPE_HSPA)
	      )
	      {
	          this.networkType = TelephonyManager.NETWORK_TYPE_UMTS;
	      }
	      // 如果CDMA侦听信号

	    if(this.phoneType == TelephonyManager.PHONE_TYPE_CDMA)
	    {
	      this.telephonyManager.listen(this.phoneStateListener, 272);//侦听信息            
	    }
	    // 如果GSM侦听信号
	    else if(this.phoneType == TelephonyManager.PHONE_TYPE_GSM)
	    {
	       this.telephonyManager.listen(this.phoneStateListener, 272);//侦听信息            

	        String operator = this.telephonyManager.getNetworkOperator();

	        //获取MCC前3位字符串
	        try
	        {
      	    	// The operator string is the MCC's three digits followed by the MNC, so "46001"
      	    	// gives 460 and 1. Strings of three characters or fewer take the fallback, and a
      	    	// non-numeric string fails in Integer.valueOf and takes the catch fallback.
      	    	if((operator!=null)  &&(operator.length()>3))
      	    	{
                    mcc = Integer.valueOf(operator.substring(0, 3));
                    mnc = Integer.valueOf(operator.substring(3));
      	    	}
      	    	else
      	    	{
		  	        if (AppConfig.englishUi) {
		    	        Toast.makeText(this, "Cann't get MCC & MNC, Please contact Brightwave." ,Toast.LENGTH_LONG).show();
		  	        }
		  	        else {
		  	        	Toast.makeText(this,  "您的手机无法获取MCC & MNC，可能无法定位基站，请联系Brightwave工作室。" ,Toast.LENGTH_LONG).show();
		  	        }
		  	        mcc =460;
		  	        mnc= 0;
		  	       this.logger.logMessage("I: GSM Null NetOpera! Set MCC460 MNC0");
      	    	}
	        }
	        catch(Exception e)
	        {
	        	 this.logger.logMessage("I networkOperator:" + operator);	        	 
	        	 this.logger.logError("E getGSMMCCMNC: ", e);
	  	        mcc =460;
	  	        mnc= 0;
	        }
	    }
	    else  //NONE or SIP
	    {
             this.logger.logMessage("I: Not CDMA or GSM phone!");
	    }
	    Handler handler = new Handler();
	    // startDelayTask runs five seconds later on the main thread. This handler is local and is
	    // separate from the field handler that stopTest clears.
	    handler.postDelayed(this.startDelayTask, 5 * 1000);
	    // drawSampleLabels uses this white text with a dark shadow, so labels stay readable over
	    // any floor image.
	    this.textPaint = new Paint();
	    this.textPaint.setColor(Color.WHITE);
	    this.textPaint.setShadowLayer(2.0F, 1.0F, 1.0F, Color.BLACK);
	    this.textPaint.setTextSize(16F);
 	}

	 /**
	  * Back is refused while a test runs. Otherwise it stops phone updates, frees both bitmaps and
	  * closes the screen. Menu opens the options menu, and other keys go to the default handling.
	  */
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event)
	 {
	    boolean handled = true;
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
          if (this.testRunning.booleanValue())  //在测试
          {
        	  if (AppConfig.englishUi) {
           	  	Toast.makeText(this, "It's still test, pls stop test before quit.", Toast.LENGTH_SHORT).show();
           	  } else {
              	Toast.makeText(this, "需结束本次测试，才能退出！", Toast.LENGTH_SHORT).show();
              }
          }
          else
          {
        	 this.activityLeaving = Boolean.valueOf(true);
        	 this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
        	 // After a redraw, floorBitmap and drawnBitmap are the same object, and the isRecycled
        	 // checks stop it being recycled twice.
        	 if ((this.floorBitmap != null) && (!this.floorBitmap.isRecycled()))
        	 {
        		 this.floorBitmap.recycle();
        	      System.gc();
        	 }
        	 if ((this.drawnBitmap != null) && (!this.drawnBitmap.isRecycled()))
        	 {
        		 this.drawnBitmap.recycle();
        		 System.gc();
        	 }
        	 finish();
           }
	    }
	    else if(keyCode == KeyEvent.KEYCODE_MENU)
	    {
	       super.openOptionsMenu();
	    }
	    else
	    {
	        handled = super.onKeyDown(keyCode, event);
	    }
	    return handled;
	  }
  
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) 
	 {
      if (AppConfig.englishUi)
      {
		// The item ids 1 and 2 double as the request codes that onActivityResult switches on.
		menu.add(0, 1 , 1, "Load Floor Pic").setIcon(R.drawable.layers);
		menu.add(0, 2 , 2, "Load Signal test file").setIcon(R.drawable.write);
      }
      else
      {
  		menu.add(0, 1 , 1, "导入楼面图").setIcon(R.drawable.layers);
		menu.add(0, 2 , 2, "导入信号文件").setIcon(R.drawable.write);
      }
		return super.onCreateOptionsMenu(menu);
	}
	    
	 @Override
	 public boolean onMenuItemSelected(int featureId, MenuItem item) 
    {
	 	if (item.getItemId() == 1) //load floor map
        {
	 		// Floor images can be chosen only in record mode, and signal files only in replay
	 		// mode, as the two branches enforce.
	 		if(this.mode ==0)   //Record Mode
	 		{
	           	Intent intent = new Intent();
                intent.setClass(indoorMain.this, fileBrowser.class);
                Bundle bundle = new Bundle();
                //传递参数：当前楼面图
                bundle.putString("IndoorImageFileName", this.floorFileName); 
                bundle.putBoolean("SelIndoorImageFileFlag", true);
                intent.putExtras(bundle);
                // Set before leaving for the file browser, so onStop does not post the background
                // notification.
                this.activityLeaving=trueFlag;

                startActivityForResult(intent, 1);
	       	 }
	 		else 
	 		{
	       	   if (AppConfig.englishUi)
	       	   {
	       		   Toast.makeText(this, "Only used under Record mode.", Toast.LENGTH_SHORT).show();
	       	   }
	       	   else
	       	   {
	       		   Toast.makeText(this, "导入楼面图只在Record模式有效", Toast.LENGTH_SHORT).show();	       		   
	       	   }
	       }
        }
        if (item.getItemId() == 2) //load signal File
        {
            if(this.mode ==1)   //Replay Mode
            {
               Intent intent = new Intent();
               intent.setClass(indoorMain.this, fileBrowser.class);
               Bundle bundle = new Bundle();
               //传递参数：当前信号文件
               bundle.putString("IndoorSigFileName", this.replayFileName); 
               bundle.putBoolean("SelIndoorSigFileFlag", true);
               intent.putExtras(bundle);

               this.activityLeaving=trueFlag; 		
               startActivityForResult(intent, 2);
            }
            else {
            	if (AppConfig.englishUi)
	       	   {
	       		   Toast.makeText(this, "Only used under Replay mode.", Toast.LENGTH_SHORT).show();
	       	   }
	       	   else
	       	   {
	       		   Toast.makeText(this, "导入信号文件只在Replay模式有效", Toast.LENGTH_SHORT).show();	       		   
	       	   }
	         }
		 }
        return super.onMenuItemSelected(featureId, item);
	 }	    
		    
	 @Override
	 protected void onDestroy()
	  {
	 	// The ad view is destroyed only when ads are enabled, and any exception from that call is
	 	// ignored.
	 	if (AppConfig.adEnabled) {
			try {
				this.adView.destroy();
			} catch (Exception e) {
			}
		}
	    // Also when the system, not the back key, ends the screen.
	    this.telephonyManager.listen(this.phoneStateListener, PhoneStateListener.LISTEN_NONE);
	    super.onDestroy();
	  }
	    
	  @Override
	  protected void onStart()
	  {
	    super.onStart();
	    try {
	    // Coming back to the foreground removes the notification shown by onStop, and a failure to
	    // cancel it is ignored.
	    SiteMapHelper.cancelNotification(this);
	    } catch (Exception e) {
	     }
	  }
	  
	  @Override
	  protected void onStop()
	  {
	    super.onStop();
          // The notification is posted only when the screen is going to the background on its own,
          // not when it is opening the file browser or closing by the back key.
          if (!this.activityLeaving)
          {
             SiteMapHelper.showServiceNotification(this);
          }	
	  }
	    
     /**
      * The field is declared here, but the constructor assigns it before onCreate attaches it.
      */
     private View.OnClickListener titleClickListener;
}
