/*
 * Runs a live wallpaper that draws a glowing outline along the screen edge, with optional rounded
 * corners, a notch cut-out, a centred background image and centred multi-line text. The engine
 * builds the outline and its inverse from preferences when the surface changes, and a preference
 * listener rebuilds only the affected piece. A self-reposting Runnable on the main-thread Handler
 * draws one frame and queues the next while the wallpaper is visible. Each frame blends
 * lock-screen and unlocked settings by an unlock progress value, and rotates a sweep gradient over
 * time.
 */
package edge.lighting.borderlight.lighting.wallpaper;

import android.app.KeyguardManager;
import android.app.WallpaperColors;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.animation.OvershootInterpolator;

public class BorderLightWallpaperService extends WallpaperService
{
        
   
   @Override
   public Engine onCreateEngine()
   {
      return new LightWallpaperEngine();
   }
   
   /**
    * Holds all drawing state for one wallpaper instance; every callback and the frame loop below
    * run on the thread that created the Handler, and they share these fields.
    */
   private class LightWallpaperEngine extends Engine
   {
		private Paint blackPaint;
		private Paint borderPaint;
		private Paint imagePaint;
		private Paint namepaint;
      	private SurfaceHolder holder;
		private boolean visible;
		/**
		 * Mirrors the keyguard; updateLockState sets it each frame and on becoming visible.
		 */
		private boolean locked;  	
		/**
		 * Both times are System.nanoTime values: showTime is when the wallpaper last became
		 * visible and unlockTime is when the keyguard was last seen to go away.
		 */
		private long showTime = 0;
		private long unlockTime = 0;
		private int surfaceWidth, surfaceHeight;
		private Path path, invPath;
		private ColorMatrixColorFilter colorFilter;
		/**
		 * True in landscape; then all geometry is built in portrait coordinates and draw rotates
		 * the canvas to fit.
		 */
		private boolean mRotated;
		
        private SweepGradient grad;
		private Bitmap bgImage;
		public SharedPreferences prefs;	
		
		private ColorMatrix mMatrix;
		private ColorMatrix mDarken;
		/**
		 * Set when the wallpaper becomes visible already unlocked, so unlockProgress jumps
		 * straight to 1 with no unlock animation.
		 */
		private boolean unlockedInstantly;
		private SharedPreferences.OnSharedPreferenceChangeListener listener;
		
		private String  nameStr; 
		private int font;
		private int size;	

		private Handler handler = new Handler(); 
		private Runnable drawColorWallpaper=new DrawInThread();
		
        
	@Override
	public void onCreate(SurfaceHolder surfaceHolder) 
		{
            super.onCreate(surfaceHolder);
		  	holder = surfaceHolder;	
        }
        
		
   @Override
   public void onDestroy()
   {
      super.onDestroy();
      handler.removeCallbacks(drawColorWallpaper);
      if (listener != null) prefs.unregisterOnSharedPreferenceChangeListener(listener);
   }
        
   @Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) 
		{
            super.onSurfaceChanged(holder, format, width, height);
			
			// In landscape the width and height are swapped so the outline, gradient centre and
			// text layout are always computed for a portrait-shaped area.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						{
							surfaceWidth = height;
							surfaceHeight = width;
							mRotated = true;
						} 
					else 
						{
							surfaceWidth = width;
							surfaceHeight = height;
				
							mRotated = false;     
						}
   
		
   
			blackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			namepaint=new Paint();
			blackPaint.setStyle(Paint.Style.FILL);
			blackPaint.setColor(Color.BLACK);
			borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setColor(Color.WHITE);
   
			imagePaint = new Paint();
			imagePaint.setColor(Color.WHITE);
			mMatrix = new ColorMatrix();
			mDarken = new ColorMatrix();

			// Both matrices start as identity, so the first filter leaves the image unchanged
			// until draw sets saturation and brightness.
			mMatrix.postConcat(mDarken);
			colorFilter = new ColorMatrixColorFilter(mMatrix);
			imagePaint.setColorFilter(colorFilter);
            
      
   
			// The first and last colour stops are equal, so the sweep has no visible seam where it
			// wraps around the centre.
			grad = new SweepGradient(surfaceWidth/2,surfaceHeight/2,new int[] 
				{
					0xff0000ff, 
					0xffff0000, 
					0xff00ff00, 
					0xff0000ff
				}, null);	
			borderPaint.setShader(grad);
			prefs = getSharedPreferences("edge.lighting.borderlight.lighting.wallpaper",0);
           // The listener is created only once, so a later surface change does not replace the
           // instance that onDestroy unregisters.
           if (listener == null) listener = new MListener();
		   namepaint.setTextAlign(Paint.Align.CENTER);		   
		   namepaint.setShader(grad); 	   
		   namepaint.setColor(Color.WHITE); 
   		   prefs.registerOnSharedPreferenceChangeListener(listener);   
      		
      		
			// Path and font must be built after prefs is assigned, since both read from it.
			makePath();
			updateBackgroundImage();
	        makename();
   
			
        }
		
	/**
	 * Reacts to preference edits: outline keys rebuild the path, a raised new-image flag reloads
	 * the image, and the name toggle reloads the text paint.
	 */
	class MListener implements SharedPreferences.OnSharedPreferenceChangeListener {
		
		@Override
		public void onSharedPreferenceChanged(SharedPreferences p, String key) 
			{
                if (key.equals("edge.lighting.borderlight.lighting.wallpaper.enablenotch")||key.equals("edge.lighting.borderlight.lighting.wallpaper.radiustop")||key.equals("edge.lighting.borderlight.lighting.wallpaper.radiusbottom")||key.equals("edge.lighting.borderlight.lighting.wallpaper.notchwidth")||key.equals("edge.lighting.borderlight.lighting.wallpaper.notchheight")||key.equals("edge.lighting.borderlight.lighting.wallpaper.notchradiustop")||key.equals("edge.lighting.borderlight.lighting.wallpaper.notchradiusbottom")||key.equals("edge.lighting.borderlight.lighting.wallpaper.notchfullnessbottom")) {
					synchronized(this) {
							makePath();
						}
				}
                	else if (key.equals("edge.lighting.borderlight.lighting.wallpaper.hasnewimage")&&prefs.getBoolean("edge.lighting.borderlight.lighting.wallpaper.hasnewimage",false)) {
					// Clearing the flag fires this listener again with the same key, but
					// getBoolean then returns false, so the image is loaded only once per raised
					// flag.
					prefs.edit()
							.putBoolean("edge.lighting.borderlight.lighting.wallpaper.hasnewimage", false)
							.apply();
					updateBackgroundImage();
                }
				else if(key.equals( "edge.lighting.borderlight.lighting.wallpaper.enablename"))
						{
					    makename();
                		}
            }	
	}	
		
		/**
		 * One frame per run; draw posts this same instance again, which forms the animation loop.
		 */
		class DrawInThread implements Runnable
		{ 
			@Override
			public void run()
				{
					
					draw();                    
				}
		}

		// Outline of the screen with rounded corners, optionally cut around the notch
		public void makePath() 
			{
				
				float cornersTop = prefs.getInt("edge.lighting.borderlight.lighting.wallpaper.radiustop",0);
				float cornersBottom = prefs.getInt("edge.lighting.borderlight.lighting.wallpaper.radiusbottom",0);
				float notchHeight = prefs.getInt("edge.lighting.borderlight.lighting.wallpaper.notchheight",0);
				// The stored value is doubled, so the preference holds half the notch width.
				float notchWidth = prefs.getInt("edge.lighting.borderlight.lighting.wallpaper.notchwidth",0)*2;
				float notchCornersTop = prefs.getInt("edge.lighting.borderlight.lighting.wallpaper.notchradiustop",0);
				 float notchCornersBottom = prefs.getInt("edge.lighting.borderlight.lighting.wallpaper.notchradiusbottom",0);
				
				// Widening by 2 and starting at -1 places the outline one pixel outside every
				// surface edge: for surfaceWidth 1080 the left side ends at x = -1 and the right
				// at x = 1081.
				float width = surfaceWidth + 2;
				float height = surfaceHeight + 2;
				
				float topLine = width - (cornersTop + cornersTop);
				float notchVerticalLen = notchHeight - notchCornersTop - notchCornersBottom;
                        
				          
				// The percentage moves the quad control point of each lower notch corner: at 100
				// the control sits straight below the start, at 0 it sits level with the start.
				float notchAngleX = prefs.getInt("edge.lighting.borderlight.lighting.wallpaper.notchfullnessbottom",0) / 100f;
				float notchAngleLen = (1 - notchAngleX) * notchCornersBottom;
				float bottomHorizontalLen = -notchWidth + notchCornersBottom + notchCornersBottom;
							
				// The notch branch moves left by exactly topLine in total: two side runs of
				// bottomLineHalf minus notchCornersTop, two top and two bottom corners, and the
				// bottom run of notchWidth minus two bottom radii.
				float bottomLine = topLine - notchWidth;
				float bottomLineHalf = bottomLine / 2;
				float sideLine = height - (cornersTop + cornersBottom);
							
				path = new Path();
				// Drawing starts at the top of the right side and runs anticlockwise on screen:
				// top edge, left side, bottom edge, then back up the right side.
				path.moveTo(width - 1, -1 + cornersTop);
				path.rQuadTo(0,-cornersTop,-cornersTop,-cornersTop);
				
				// The notch is only drawn in portrait.
				if (!mRotated && prefs.getBoolean("edge.lighting.borderlight.lighting.wallpaper.enablenotch",false)) {
						path.rLineTo(-bottomLineHalf + notchCornersTop, 0);
						path.rQuadTo(-notchCornersTop, 0, -notchCornersTop, notchCornersTop);
						path.rLineTo(0, notchVerticalLen);
						path.rQuadTo(-notchAngleLen, notchCornersBottom - notchAngleLen, -notchCornersBottom, notchCornersBottom);
						path.rLineTo(bottomHorizontalLen, 0);
						path.rQuadTo(notchAngleLen - notchCornersBottom, -notchAngleLen, -notchCornersBottom, -notchCornersBottom);
						path.rLineTo(0, -notchVerticalLen);
						path.rQuadTo(0, -notchCornersTop, -notchCornersTop, -notchCornersTop);
						path.rLineTo(-bottomLineHalf + notchCornersTop, 0);
				  	 } 
				else 
					{
					  path.rLineTo(-topLine, 0);
				   	}
                // Each corner is a quad curve whose control point is the rectangle's corner, with
                // the radius as both offsets.
                path.rQuadTo(-cornersTop, 0, -cornersTop, cornersTop);
				path.rLineTo(0, sideLine);
				path.rQuadTo(0, cornersBottom, cornersBottom, cornersBottom);
				path.rLineTo(width - (cornersBottom + cornersBottom), 0);
				path.rQuadTo(cornersBottom, 0, cornersBottom, -cornersBottom);
				path.rLineTo(0, -sideLine);
				path.close();
							
				// The inverse-filled copy covers everything outside the outline; draw paints it
				// black last to mask the corners and the outer half of the stroke.
				invPath = new Path(path);
				invPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
			}
		
		
   
   /**
    * Linear blend: lerp(20, 40, 0.25) gives 25.
    */
   private float lerp(float min, float max, float progress)
				{
					return min + progress * (max - min);
				}

   /**
    * Returns 0 while locked and rises to 1 after an unlock, measured in milliseconds since
    * unlockTime.
    */
   private float unlockProgress() 
				{
					if (locked) 
						{
							return 0;
						} 
				else if (unlockedInstantly) 
						{
							return 1;
						} 
				else 
						{
							// Both times are nanoseconds, so 200000000 is 200 ms: an unlock within
							// 200 ms of becoming visible animates over 120 ms, any later unlock
							// over 500 ms, e.g. 250 ms into a 500 ms unlock gives 0.5.
							long duration = unlockTime - showTime;
							long elapsed = (System.nanoTime() - unlockTime) / 1000000;
							if (duration < 200000000L) 
								{
									return Math.min(1, elapsed / 120f);
								} 
				else 
								{
									return Math.min(1, elapsed / 500f);
								}
						}
				}   

		public void updateBackgroundImage() 
			{
				 bgImage = new MyImageProvider().getImage(getApplicationContext());
			 }

		private void updateLockState() 
			{
				// Only the locked-to-unlocked transition records unlockTime; staying unlocked
				// leaves it unchanged.
				if (((KeyguardManager) getApplicationContext().getSystemService(KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) 
					{
						locked = true;
					} 
			else if (locked) 
					{
						locked = false;
						unlockTime = System.nanoTime();
					}
				}
   
		public int namesize(float size)
		 {
			 // Converts a dp value to pixels with the display density, truncating: 48 dp at
			 // density 3 gives 144.
			 return (int) (size * getResources().getDisplayMetrics().density);
		}	  
   
   
	public void makename() 
									{
										// Text size is 0.6 of the stored size in dp, so the
										// default 80 becomes 48 dp; any font value outside 1 to 12
										// uses the same face as 12.
										size = prefs.getInt("edge.lighting.borderlight.lighting.wallpaper.namesize",80); 
										nameStr = prefs.getString("edge.lighting.borderlight.lighting.wallpaper.name","Edge");
										font = prefs.getInt("edge.lighting.borderlight.lighting.wallpaper.fonttype", 1);
												if(font==1){
											namepaint.setTypeface(Typeface.createFromAsset(getAssets(),"A HandMade Font.otf"));
											namepaint.setTextSize(namesize((float)(size*0.6))); 
										}else if(font==2){
											namepaint.setTypeface(Typeface.createFromAsset(getAssets(),"A Sweet Melody My Lady.ttf"));
											namepaint.setTextSize(namesize((float)(size*0.6))); 
										}else if(font==3){
											namepaint.setTypeface(Typeface.createFromAsset(getAssets(),"abaddon.TTF"));
											namepaint.setTextSize(namesize((float)(size*0.6))); 
										}else if(font==4){
											namepaint.setTypeface(Typeface.createFromAsset(getAssets(),"adam_gorry_inline.otf"));
											namepaint.setTextSize(namesize((float)(size*0.6))); 
										}else if(font==5){
											namepaint.setTypeface(Typeface.createFromAsset(getAssets(),"adam_gorry_lights.otf"));
											namepaint.setTextSize(namesize((float)(size*0.6))); 
										}else if(font==6){
											namepaint.setTypeface(Typeface.createFromAsset(getAssets(),"Adore You.ttf"));
											namepaint.setTextSize(namesize((float)(size*0.6))); 
										}else if(font==7){
											namepaint.setTypeface(Typeface.createFromAsset(getAssets(),"Adventure Hollow.otf"));
											namepaint.setTextSize(namesize((float)(size*0.6))); 
										}else if(font==8){
											namepaint.setTypeface(Typeface.createFromAsset(getAssets(),"AfterWork.ttf"));
											namepaint.setTextSize(namesize((float)(size*0.6))); 
										}else if(font==9){
											namepaint.setTypeface(Typeface.createFromAsset(getAssets(),"Akodia.ttf"));
											namepaint.setTextSize(namesize((float)(size*0.6))); 
										}else if(font==10){
											namepaint.setTypeface(Typeface.createFromAsset(getAssets(),"SAMARN_.TTF"));
											namepaint.setTextSize(namesize((float)(size*0.6))); 
										}else if(font==11){
											namepaint.setTypeface(Typeface.createFromAsset(getAssets(),"OldLondon.ttf"));
											namepaint.setTextSize(namesize((float)(size*0.6))); 
										}else if(font==12){
											namepaint.setTypeface(Typeface.createFromAsset(getAssets(),"Sketch 3D.otf"));
											namepaint.setTextSize(namesize((float)(size*0.6))); 
										}else {
											namepaint.setTypeface(Typeface.createFromAsset(getAssets(),"Sketch 3D.otf"));
											namepaint.setTextSize(namesize((float)(size*0.6))); 
										}
										
										
									}
   public void draw()
				{
					if (visible) 
						{
						   updateLockState();
						   Canvas canvas;    
						   // The frame is drawn on a hardware canvas taken straight from the
						   // surface and must be posted with unlockCanvasAndPost before the next
						   // frame.
						   canvas = holder.getSurface().lockHardwareCanvas();
						   if (mRotated)
							  {
								// Rotating by -90 then shifting down by surfaceWidth maps the
								// portrait area (x, y) to (y, surfaceWidth - x), which fills the
								// landscape surface.
								Matrix matrix = new Matrix();
								matrix.preRotate(-90);
								matrix.postTranslate(0, surfaceWidth);
								canvas.setMatrix(matrix);
				
							  }  
							   
					
									// Milliseconds since becoming visible, minus 300, so the
									// border and text stay at zero width for the first 300 ms.
									int currentTime = (int) ((System.nanoTime() - (showTime + 300000000L)) / 1000000);
									float defaultStrokeSize;
									defaultStrokeSize = lerp(prefs.getInt("edge.lighting.borderlight.lighting.wallpaper.bordersizelockscreen",20),prefs.getInt("edge.lighting.borderlight.lighting.wallpaper.bordersize",20), unlockProgress());
									OvershootInterpolator overshooter = new OvershootInterpolator();
									// Clamped to 0..1000 ms and passed through an overshoot curve,
									// so the stroke grows, briefly exceeds its full size and
									// settles at it one second after the delay.
									float contentFullness = overshooter.getInterpolation(Math.max(Math.min(currentTime, 1000), 0) / 1000f);
										defaultStrokeSize=defaultStrokeSize*contentFullness;
							   	// Clears the previous frame to transparent before anything is
							   	// drawn.
							   	canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
							   if (bgImage != null&&prefs.getBoolean("edge.lighting.borderlight.lighting.wallpaper.enableimage",false)) 
								   {
									   	// Centres the bitmap; it may extend past the edges if it
									   	// is larger than the surface.
									   	float left = (surfaceWidth-bgImage.getWidth())/2;
										float top =(surfaceHeight-bgImage.getHeight())/2;
										// Desaturation percentages invert into saturation: 50
										// gives 0.5, 100 gives greyscale.
										float imColorLock = 1-(prefs.getInt("edge.lighting.borderlight.lighting.wallpaper.imagedesaturationlocked",50)/100f);
										float imColorUnlock = 1-(prefs.getInt("edge.lighting.borderlight.lighting.wallpaper.imagedesaturationunlocked",50)/100f);
										float imBrightLock = prefs.getInt("edge.lighting.borderlight.lighting.wallpaper.imagevisibilitylocked",50)/100f;
										float imBrightUnlock = prefs.getInt("edge.lighting.borderlight.lighting.wallpaper.imagevisibilityunlocked",50)/100f;
										float imColor = lerp(imColorLock,imColorUnlock, unlockProgress());
										float imBright = lerp(imBrightLock,imBrightUnlock, unlockProgress());
										// setSaturation resets mMatrix each frame, so the
										// brightness scale is applied once rather than piling up
										// over frames.
										mMatrix.setSaturation(imColor);
										mDarken.setScale(imBright, imBright, imBright, 1);
										mMatrix.postConcat(new ColorMatrix(mDarken));
										imagePaint.setColorFilter(new ColorMatrixColorFilter(mMatrix));
										canvas.drawBitmap(bgImage, left, top, imagePaint);
								   }
							   
							   	// Rotation speed: the default 10 gives 11^1.3, about 22.6 ms per
							   	// degree, or one turn in about 8.1 s; 20 gives 1 ms per degree.
							   	double msPerDegree = Math.pow(21-prefs.getInt("edge.lighting.borderlight.lighting.wallpaper.cyclespeed",10),1.3);
								Matrix matrix = new Matrix();
								matrix.preRotate((float) (currentTime / msPerDegree), surfaceWidth
										/ 2, surfaceHeight / 2);
								grad.setLocalMatrix( matrix);
								borderPaint.setStrokeWidth(defaultStrokeSize);
								int x = surfaceWidth/2;
								// The baseline is shifted so the first text line is vertically
								// centred on the surface; further lines stack downward.
								int y = (int) (surfaceHeight/2 - ((namepaint.ascent() + namepaint.descent())/2));
							   	
							   if (defaultStrokeSize > 0.001f) 
							   {
								  canvas.drawPath(path, borderPaint);
								  
							   }
							   // Preferences and typeface are reloaded every frame, so text
							   // changes appear on the next frame.
							   makename();
							   namepaint.setStrokeWidth(defaultStrokeSize);

							    if(prefs.getBoolean("edge.lighting.borderlight.lighting.wallpaper.enablename",false)){   
									String[] splitText = nameStr.split("\n");
									for (String line : splitText)
										{
										canvas.drawText(line, x, y, namepaint);
										// Steps down one line height, ascent being negative.
										y= (int) (y+(-namepaint.ascent() + namepaint.descent()));
										}

							 	 }
							  
							   // Painted last so the black mask hides anything drawn beyond the
							   // rounded outline.
							   canvas.drawPath(invPath, blackPaint);
							   holder.getSurface().unlockCanvasAndPost(canvas);
							   // Queues the next frame; onVisibilityChanged removes it when
							   // hidden.
							   handler.post(drawColorWallpaper);	
						   }
        
					}
   
   
			@Override
			public WallpaperColors onComputeColors() 
				{

					// Colours are taken from a fixed drawable resource, not from what the
					// wallpaper draws.
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_background);
					return WallpaperColors.fromBitmap(bitmap);
				}
   
			@Override
				public void onVisibilityChanged(boolean visible)
					{
						this.visible = visible;
						if (visible)
							{
							  // Resets the intro timing so the grow-in animation replays on each
							  // showing.
							  showTime = System.nanoTime();
								updateLockState();
								// Becoming visible while already unlocked skips the unlock blend
								// entirely.
								unlockedInstantly = !locked;
							  if (unlockedInstantly) 
								 {
								   unlockTime = 0;
								 }
							  	handler.post(drawColorWallpaper);			
							}
				else 
							{
							  // Stops the frame loop; draw also checks visible before drawing.
							  handler.removeCallbacks(drawColorWallpaper);
							}
					}
	}
		
}
