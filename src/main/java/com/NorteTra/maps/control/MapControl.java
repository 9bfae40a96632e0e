/*
 * Shows an offline tile map inside a RelativeLayout, with markers, routes, tracker sectors,
 * colored trails, a status line, some buttons and a zoom control on top. MapSurface.onDraw calls
 * drawMap, which paints TileMap's 256-pixel tiles and their overlays into an offscreen bitmap,
 * then scales that bitmap by tileMap.scale around center onto the surface. Drags move the tile
 * map. Zoom clicks drive the shared Zoomer, whose listeners call tileMap.zoomTo and set the pinch
 * scale. Most changes end in invalidateView, which redraws and broadcasts
 * SiteMapOffline.updateScreenAction. drawMap and updateZoomControls both lock this control.
 */
package com.NorteTra.maps.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.NorteTra.AppConfig;
import com.NorteTra.R;
import com.NorteTra.SiteMapOffline;
import com.NorteTra.maps.IconDescriptor;
import com.NorteTra.maps.IconManager;
import com.NorteTra.maps.MapItem;
import com.NorteTra.maps.OverlayItem2;
import com.NorteTra.maps.OverlayManager;
import com.NorteTra.maps.TileIndex;
import com.NorteTra.maps.TileMap;
import com.NorteTra.maps.Tracker;
import com.NorteTra.maps.TrackerRegistry;
import com.NorteTra.maps.WebMercator.PixelPoint;

import java.util.ArrayList;
import java.util.List;

public final class MapControl extends RelativeLayout {
	
	/**
	 * Drawn in place of tiles that are not loaded yet: loadingTile at normal scale, blankTile
	 * while a pinch scale is active.
	 */
	public static Bitmap loadingTile = TileImages.createLoadingTile();
	public static Bitmap blankTile = TileImages.createBlankTile();
	
	TileMap tileMap;
	MapState state = new MapState();
	private MapSurface mapSurface;
	/**
	 * Cleared by drawMap once any tile bitmap is drawn; RedrawThread keeps requesting redraws
	 * until then.
	 */
	boolean waitingForTile = true;
	private Canvas tileCanvas;
	private Bitmap tileBitmap = null;
	
	/**
	 * Pivot for the pinch scale in drawMap; it starts at the view's middle, and each zoom click
	 * sets it there again.
	 */
	Point center = new Point();
	private TextView statusText;
	private Context context;
	/**
	 * These views are static, so they are shared by every instance; initLayout overwrites them
	 * when it builds new views.
	 */
	public static ImageView tuliImage;
	public static ImageView arrowImage;
	public static Button routeButton;
	public static ProgressBar progressBar;
	public Handler handler;

	/**
	 * Screen density factor, used to scale icon offsets and the zoom control's padding from dp to
	 * pixels.
	 */
	private final float density = SiteMapOffline.screenDensity;
	
	ZoomControl zoomControl;
	int minZoomLevel = -2;
	int maxZoomLevel = -2;
	int lineSpacing = 10;
	
	Zoomer zoomer;
	List overlayList = new ArrayList();
	OverlayView overlayView;
	private IconManager iconManager;
	private OverlayManager overlayManager;
	private TrackerRegistry trackerRegistry;
	/**
	 * In mode 1 updateZoomControls hides the zoom control.
	 */
	int mode = 0;
	
	public Paint textPaint = new Paint();
	public Paint routePaint = new Paint();
	public Paint linePaint = new Paint();
	public Paint arcPaint = new Paint();

	
	public MapControl(final Context context, int w, int h,
			TileIndex startTile, IconManager iconManager, 
			OverlayManager overlayManager, TrackerRegistry trackerRegistry) {
		super(context);

		this.context = context;
		
		center.set(w / 2, h / 2);
		this.iconManager = iconManager;
		this.overlayManager = overlayManager;
		this.trackerRegistry = trackerRegistry;

		initLayout(w, h, startTile);
		
        textPaint.setColor(Color.BLUE);
		textPaint.setShadowLayer(3f, 1, 1, Color.WHITE);
        textPaint.setTextSize(18);
		textPaint.setFakeBoldText(true);

		routePaint = new Paint();          // 生成画笔
		routePaint.setAntiAlias(true);	// 去除毛刺 
		routePaint.setColor(Color.BLUE);   // 颜色，必须设置
		routePaint.setAlpha(64);           //透明度，0-255
		routePaint.setStrokeWidth(3);      // 线的宽度

		linePaint = new Paint();
		linePaint.setAntiAlias(true);	// 去除毛刺 
		linePaint.setColor(Color.RED);
		linePaint.setAlpha(255);
		linePaint.setStrokeWidth(5);

		// 圆圈
		arcPaint = new Paint();
		arcPaint.setColor(Color.GREEN);
		arcPaint.setAlpha(100);
		
		// Listens on the shared Zoomer: zoom values go through ZoomValueListener to this
		// ZoomUpdateHandler, and scale values go to ScaleListener.
		final ZoomUpdateHandler zoomUpdateHandler = new ZoomUpdateHandler(this);
		zoomer = Zoomer.getInstance();
		
		zoomer.setZoomListener(new ZoomValueListener(this, zoomUpdateHandler));
		zoomer.setScaleListener(new ScaleListener(this));
	}
	
	/**
	 * Also called by resize. The status line, button, images, progress bar, zoom control and
	 * tileMap are reused when they exist; only the surface is created again.
	 */
	private void initLayout(int w, int h, TileIndex startTile) {
		// A new UpdateHandler is made on each call, so resize also replaces the public handler.
		handler = new UpdateHandler(this);
		
		mapSurface = new MapSurface(this, getContext());
		// Index 0 keeps the surface under the status line, buttons and zoom control that are added
		// after it.
		addView(mapSurface, 0, new ViewGroup.LayoutParams(w, h));
		
		
		// Made once: their place does not depend on the size, so a resize keeps them with their
		// text, listener and visibility.
		boolean newViews = statusText == null;
		if (newViews) {
			statusText = new TextView(context);
			statusText.setText("");
			statusText.setId(10);
			statusText.setTextColor(Color.BLUE);
			statusText.setBackgroundColor(0xffdbe4f8);
		
			LinearLayout.LayoutParams statusParams = 
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			addView(statusText, statusParams);

			//创建按钮
            routeButton = new Button(context);
            routeButton.setId(11);
            if (AppConfig.englishUi){
            	routeButton.setText("New DT");
            }else{
            	routeButton.setText("新路测");
            }
            RelativeLayout.LayoutParams routeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // All these views sit below the status line, in a row: button, then legend, then
            // arrow; the progress bar takes the legend's place, right of the button.
            routeParams.addRule(RelativeLayout.BELOW, statusText.getId());
            addView(routeButton, routeParams);

            // 创建 tuli 图像
            tuliImage = new ImageView(context);
            tuliImage.setId(12);
            tuliImage.setImageDrawable(context.getResources().getDrawable(R.drawable.tuli));
            RelativeLayout.LayoutParams legendParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            legendParams.addRule(RelativeLayout.BELOW, statusText.getId());
            legendParams.addRule(RelativeLayout.RIGHT_OF, routeButton.getId());
            addView(tuliImage, legendParams);
        
            // 创建箭头图像
            arrowImage = new ImageView(context);
            arrowImage.setId(13);
            arrowImage.setImageDrawable(context.getResources().getDrawable(R.drawable.arrow_0));
            RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            arrowParams.addRule(RelativeLayout.BELOW, statusText.getId());
            arrowParams.addRule(RelativeLayout.RIGHT_OF, tuliImage.getId());
            addView(arrowImage, arrowParams);

            // 创建进度条
            progressBar = new ProgressBar(context);
            RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            progressParams.addRule(RelativeLayout.BELOW, statusText.getId());
            progressParams.addRule(RelativeLayout.RIGHT_OF, routeButton.getId());
            addView(progressBar, progressParams);
		}

		if (zoomControl == null) {
			zoomControl = new ZoomControl(getContext());
			zoomControl.setOnZoomOutClickListener(new ZoomOutClickListener(this));
			zoomControl.setOnZoomInClickListener(new ZoomInClickListener(this));
			addView(zoomControl,
				new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		// Centers a control about 160 dp wide and puts it 50 dp above the bottom. Example: w 480,
		// h 800 and density 1.5 give a left padding of (480 - 240) / 2 = 120 and a top padding of
		// 725.
		zoomControl.setPadding((w - (int)(160 * density)) / 2, h - (int)(50 * density), 0, 0);
		
		if (tileMap == null)
			tileMap = new TileMap(w, h, startTile, new RedrawListener(this));
		tileMap.initTiles();
		
		// set default  Visibility
		if (newViews) {
			progressBar.setVisibility(View.GONE);
			routeButton.setVisibility(View.GONE);
			tuliImage.setVisibility(View.GONE);
			arrowImage.setVisibility(View.GONE);
		}
	}

	// 显示地图内容
	private synchronized void drawMap(Canvas canvas, Paint paint) {
		// The offscreen RGB_565 buffer is rebuilt when it is missing or its height differs from
		// the tile map's view height.
		if (tileBitmap == null || tileBitmap.getHeight() != tileMap.getViewHeight()) {
			tileCanvas = new Canvas();
			tileBitmap = Bitmap.createBitmap(tileMap.getViewWidth(), 
				tileMap.getViewHeight(), Bitmap.Config.RGB_565);		
			tileCanvas.setBitmap(tileBitmap);
		}

		Bitmap tile;
		// 画地图方块
		for (int x = 2; x < tileMap.tiles.length + 2; ++x) {
			for (int y = 2; y < tileMap.tiles[0].length + 2; ++y) {
				if (x > 1 
						&& x < tileMap.tiles.length + 2 && y > 1 && y < tileMap.tiles[0].length + 2
						&& tileMap.tiles[x - 2][y - 2] != null) {
					tile = tileMap.tiles[x - 2][y - 2];	
					// 画地图
					if (tile != null) {
						// The first tile drawn ends RedrawThread's polling loop.
						waitingForTile = false;
						tileCanvas.drawBitmap(tile, tileMap.getOffset().x + (x - 2) * 256, 
								tileMap.getOffset().y + (y - 2) * 256, paint);
					}
				} else if (tileMap.scale == 1.0f) {
					// normal zoom
					tileCanvas.drawBitmap(loadingTile, tileMap.getOffset().x + (x - 2) * 256, 
							tileMap.getOffset().y + (y - 2) * 256, paint);
				} else
					tileCanvas.drawBitmap(blankTile, tileMap.getOffset().x + (x - 2) * 256,
							tileMap.getOffset().y + (y - 2) * 256, paint);
			}
		}

		// local and tracker icons & route points 
		if (tileMap.scale == 1.0f && !SiteMapOffline.locationReady) {
			TileIndex topLeft;
			List<OverlayItem2> routes = OverlayManager.copyRouteItems();
			List<Tracker> trackers = TrackerRegistry.collectTrackers();
			for (int x = 2; x < tileMap.tiles.length + 2; ++x) {
				for (int y = 2; y < tileMap.tiles[0].length + 2; ++y) {
					if (x > 1 
							&& x < tileMap.tiles.length + 2 && y > 1 && y < tileMap.tiles[0].length + 2) {
						topLeft = tileMap.topLeft;
						// Converts the grid cell to absolute tile coordinates, so items stored per
						// tile can be matched to the cell.
						int zoom = TileMap.getZoomLevel();
						int mapX = topLeft.tileX + (x - 2);
						int mapY = topLeft.tileY + (y - 2);

						// 绘制标记图标
						List<MapItem> markers = IconManager.findItems(
								mapX, mapY, zoom); 
						for (final MapItem item: markers) {
							tileCanvas.drawBitmap(item.getIcon().getBitmap(), 
									tileMap.getOffset().x + (x - 2) * 256 + ((int)item.getProjected().x) - item.getIcon().getOffsetX() * density, 
									tileMap.getOffset().y + (y - 2) * 256 + ((int)item.getProjected().y) - item.getIcon().getOffsetY() * density, paint); 	
							if(!"".equals(item.getSnippet()))
							{
								tileCanvas.drawText(item.getSnippet(), tileMap.getOffset().x + (x - 2) * 256 + ((int)item.getProjected().x),
										tileMap.getOffset().y + (y - 2) * 256
										+ ((int)item.getProjected().y), textPaint); 	
							}
						}

						// 记录本方块内路线点的屏幕坐标
						for (int i = 0; i < routes.size(); i++) {
							OverlayItem2 routeItem = routes.get(i);
							if (routeItem.tile.tileX == mapX 
									&& routeItem.tile.tileY == mapY 
									&& routeItem.tile.zoom == zoom) {
								PixelPoint dest = new PixelPoint(tileMap.getOffset().x + (x - 2) * 256
										+ ((int)routeItem.getOrigin().x), tileMap.getOffset().y + (y - 2) * 256
										+ ((int)routeItem.getOrigin().y));
								routeItem.setProjected(dest);
								routeItem.setSelected(true);
								routes.set(i, routeItem);
							}
						}

						// 绘制本方块内的路线
						List list = OverlayManager.findItems(mapX, mapY, zoom); 
						for (int i = 0; i < list.size()-1; i++) {
							OverlayItem2 item1 = (OverlayItem2)list.get(i);
							OverlayItem2 item2 = (OverlayItem2)list.get(i+1);
							tileCanvas.drawLine(tileMap.getOffset().x + (x-2) * 256 + ((int)item1.getOrigin().x), 
									tileMap.getOffset().y + (y-2) * 256 + ((int)item1.getOrigin().y),  
									tileMap.getOffset().x + (x-2) * 256 + ((int)item2.getOrigin().x), 
									tileMap.getOffset().y + (y-2) * 256 + ((int)item2.getOrigin().y),
									linePaint);	
						}

						// 记录本方块内扇区的屏幕坐标
						for (int i = 0; i < trackers.size(); i++) {
							Tracker tracker = trackers.get(i);
							if (tracker.tile.tileX == mapX 
									&& tracker.tile.tileY == mapY 
									&& tracker.tile.zoom == zoom) {
								PixelPoint dest = new PixelPoint(tileMap.getOffset().x + (x - 2) * 256
										+ ((int)tracker.getOrigin().x), tileMap.getOffset().y + (y - 2) * 256
										+ ((int)tracker.getOrigin().y));
								tracker.setProjected(dest);
								tracker.setSelected(true);
								trackers.set(i, tracker);
							}
						}
					}
				}
			}
			// draw path
			for (int i = 0; i < routes.size()-1; i+=2) {
				OverlayItem2 item1 = routes.get(i);
				OverlayItem2 item2 = routes.get(i+1);
				if(item1.getSelected() && item2.getSelected()) {
					tileCanvas.drawLine((float)item1.getProjected().x, 
							(float)item1.getProjected().y,  
							(float)item2.getProjected().x, 
							(float)item2.getProjected().y,
			    			routePaint);	
				}
			}
			
			// draw circle
			for (int  i = 0 ; i < trackers.size() ; i++) {
				Tracker sector = trackers.get(i);
				if (sector.getSelected()) {
					// A sweep of 0 draws nothing.
					if (sector.sweep != 0) {
						// 修正
						if (sector.sweep> 360 && !( sector.azimuth > 360) ) {
							// A sweep above 360 becomes 60 degrees, unless the azimuth is also above
							// 360. In that case the check below skips the tracker.
							sector.sweep = 60;
						}
						
						if (sector.sweep<= 360) {
							// The sector is drawn in a 160-pixel square around the tracker, which
							// gives a radius of 80 pixels.
							RectF bounds = new RectF();
							bounds.left = (float)sector.getProjected().x-80;
							bounds.top = (float)sector.getProjected().y-80;
							bounds.right = (float)sector.getProjected().x+80;
							bounds.bottom = (float)sector.getProjected().y+80;
							// Example: azimuth 90 and sweep 60 give start -30 and sweep 60.
							// The sector then spans -30 to 30 degrees on the canvas, centered on
							// the 3 o'clock direction.
							double start	= sector.azimuth - (sector.sweep/2) - 90; // 起始角度 - 半个扇形角 - 90度
							tileCanvas.drawArc(
									bounds, 
									(float)start, 
									(float)sector.sweep, 
									true, 
									arcPaint);	
						}
					}
				}
			}
		}

		//绘制自定义pin
		int trailColors[] = {Color.RED, Color.BLUE,Color.CYAN };
		int[] trailStartIcons = {3,5,5};
		boolean[] trailVisible = {true,SiteMapOffline.locationReady,SiteMapOffline.autoCenter2};
		List trails = new ArrayList();
		trails.add(IconManager.siteItems);
		trails.add(IconManager.extraItems);
		trails.add(IconManager.extraItems2);
		boolean anyTrail = false;
		boolean[] trailShown = new boolean[trailColors.length];
		// A trail is drawn only if its flag is set and its list is not empty.
		for(int i=0; i<trails.size(); i++) {
			if((trailVisible[i] == true) && (((List) trails.get(i)).size() != 0))
			{
				trailShown[i] = true;
				anyTrail = true;
			}
		}
		if(anyTrail)
		{
			for(int a=0; a<trails.size(); a++)
			{
				if(trailShown[a])
				{
					// sx2/sy2: 上一个点，sx/sy: 当前点，dx2/dy2: 第一个点
					float sx=0.0f,sy=0.0f,sx2=0.0f,sy2=0.0f,dx2=0.0f,dy2=0.0f;
					// hasFirstPoint is set once a first point with non-zero screen coordinates exists.
					// sawFirstItem is set once item 0 has been seen.
					boolean hasFirstPoint = false;
					boolean sawFirstItem = false;
					paint.setColor(trailColors[a]);
					paint.setStrokeWidth( 3);
					List list = ((List) trails.get(a));
					// For each item, every visible cell is searched for the tile that holds it.
					// Matching points are joined as a polyline, 3 pixels below the projected
					// point.
					for(int i=0; i<list.size(); i++)
					{
						MapItem item = (MapItem)list.get(i);
						for (int x = 2; x < tileMap.tiles.length + 2; ++x) {
							for (int y = 2; y < tileMap.tiles[0].length + 2; ++y) {
								if (x > 1 
										&& x < tileMap.tiles.length + 2 && y > 1 && y < tileMap.tiles[0].length + 2) {
									TileIndex topLeft = tileMap.topLeft;
									int zoom = TileMap.getZoomLevel();
									int mapX = topLeft.tileX + (x - 2);
									int mapY = topLeft.tileY + (y - 2);
									if (IconManager.matchesItem(mapX, mapY, zoom, item)) {
										float py;
										// After the first point, a point whose screen coordinates
										// are both nonzero gets a line from the previous point
										// (sx2, sy2). Otherwise only sy is updated.
										if(hasFirstPoint)
										{
											sx = tileMap.getOffset().x + (x - 2) * 256 + ((int)item.getProjected().x);
											py = tileMap.getOffset().y + (y - 2) * 256 + ((int)item.getProjected().y) + 3;
											if(sx!=0 && py!=0)
											{
												tileCanvas.drawLine(sx2, sy2,sx,py,paint);	
												sx2 = sx;
												sy = py;
											}
											else
											{
												sy = py;
												py = sy2;
											}
										}
										else
										{
											// Until a point with both coordinates nonzero is
											// found, no line is drawn; that point is kept in
											// dx2/dy2 for the start icon.
											float px = tileMap.getOffset().x + (x - 2) * 256 + ((int)item.getProjected().x);
											py = tileMap.getOffset().y + (y - 2) * 256 + ((int)item.getProjected().y) + 3;
											if(px!=0 && py!=0)
											{
												hasFirstPoint = true;
												dx2 = px;
												dy2 = py;
											}
											sx2 = px;
										}

										// Item 0 sets the y of the previous point; later items set
										// it after drawing.
										if(i==0)
										{
											sawFirstItem = true;
											sy2 = py;
										}
										else
										{
											// The last item gets the end icon, drawn at the latest
											// point. Example: the red trail uses start key 3 and
											// end key 4.
											if(i == list.size() - 1)
											{
												item.setIcon((IconDescriptor)IconManager.iconsByKey.get(Integer.valueOf(trailStartIcons[a]+1)));
												tileCanvas.drawBitmap(item.getIcon().getBitmap(), sx-item.getIcon().getOffsetX() * density, sy-item.getIcon().getOffsetY() * density, paint);
											}
											sy2 = py;
										}
									}
								}					
							}
						}
					}
					// The start icon goes on item 0 at the first point with nonzero coordinates,
					// and is drawn after the line, so it sits on top.
					if(sawFirstItem)
					{
						((MapItem)list.get(0)).setIcon((IconDescriptor)IconManager.iconsByKey.get(Integer.valueOf(trailStartIcons[a])));
						tileCanvas.drawBitmap(((MapItem)list.get(0)).getIcon().getBitmap(), dx2-((MapItem)list.get(0)).getIcon().getOffsetX() * density, dy2-((MapItem)list.get(0)).getIcon().getOffsetY() * density, paint);
					}
				}
			}
		}

		
		//绘制图片
		Matrix matrix = new Matrix();
		// The pinch scale is applied around center. The background color fills the edges the
		// scaled bitmap leaves bare when the scale is below 1.
		matrix.postScale(tileMap.scale, tileMap.scale, center.x, center.y);
		canvas.drawColor(TileImages.BACKGROUND_COLOR);
		canvas.drawBitmap(tileBitmap, matrix, paint);
	}


	// 设置进度条是否可见
	public static void setProgressVisibility(int visibility){
		progressBar.setVisibility(visibility);
	}


	public final TileMap getTileMap() {
		return tileMap;
	}
	
	/**
	 * Redraws, then broadcasts updateScreenAction with type 1 and the given lat, lon and zoom
	 * extras; does nothing while mapSurface is null.
	 */
	public final void sendLocationBroadcast(double lat, double lon, int zoom) {
		if(mapSurface != null)
		{
			mapSurface.postInvalidate();
			Intent intent = new Intent(SiteMapOffline.updateScreenAction);	
			intent.putExtra("type", 1);
			intent.putExtra("lat", lat);
			intent.putExtra("lon", lon);
			intent.putExtra("zoom", zoom);
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * The new zoom is set first, so reloadTiles fetches tiles for that level before the redraw.
	 */
	public final void setZoomLevel(int zoom) {
		tileMap.getState().setZoomLevel(zoom);
		tileMap.reloadTiles();
		invalidateView();
	}

	/**
	 * initLayout adds a new surface, so the old one is removed first. tileMap.resize runs before
	 * initLayout, whose initTiles needs the new size.
	 */
	public final void resize(int w, int h) {
		if (mapSurface != null) 
			removeView(mapSurface);
		tileMap.resize(w, h);
		initLayout(w, h, tileMap.topLeft);
	}

	/**
	 * The viewport is set first, so updateZoomControls refreshes items and buttons for its zoom
	 * before the redraw.
	 */
	public final void updateViewport(int tileX, int tileY, 
			int originX, int originY, int zoom) {
		tileMap.setViewport(tileX, tileY, originX, originY, zoom);
		updateZoomControls();
		invalidateView();
	}
	
	public final void setStatusText(String text) {
		statusText.setText(text);
	}
	
	/**
	 * Same redraw and broadcast as sendLocationBroadcast, but the intent carries no extras.
	 */
	public final synchronized void invalidateView() {
		if(mapSurface != null)
		{
			mapSurface.postInvalidate();
			Intent intent = new Intent(SiteMapOffline.updateScreenAction);			
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * Refreshes marker, route and tracker data for the current zoom, then sets the zoom buttons.
	 * The click listeners use the same -2 and 17 bounds. Shares the drawMap lock, which markers
	 * added from worker threads take too.
	 */
	public final synchronized void updateZoomControls() {
		tileMap.getState().update();
		int zoom = TileMap.getZoomLevel();

		iconManager.refreshAll(zoom);
		overlayManager.refreshAll(zoom);
		trackerRegistry.refreshTrackers(zoom);
		
		// In mode 1 the control is hidden and the buttons' enabled state is left as it is.
		if (mode == 1) {
			zoomControl.setVisibility(View.INVISIBLE);
			
		} else {
			zoomControl.setVisibility(View.VISIBLE);
			if (zoom >= 17) {
				zoomControl.setZoomOutEnabled(false);
				zoomControl.setZoomInEnabled(true);
			} else if (zoom <= -2) {
				zoomControl.setZoomOutEnabled(true);
				zoomControl.setZoomInEnabled(false);
			} else {
				zoomControl.setZoomOutEnabled(true);
				zoomControl.setZoomInEnabled(true);
			}
		}
	}
	
	@Override
	protected final void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A new polling thread starts on each attach; it stops as soon as waitingForTile is false.
		final Thread thread = new RedrawThread(this);
		thread.start();
	}


	/**
	 * Needs setWillNotDraw(false), since a SurfaceView by default skips onDraw; each onDraw hands
	 * a new Paint to drawMap.
	 */
	private class MapSurface extends SurfaceView {
		private MapControl control;
		
		public MapSurface(MapControl control, Context context) {
			super(context);
			this.control = control;
			setWillNotDraw(false);
		}

		public void onDraw(Canvas canvas) {
			Paint paint = new Paint();

			control.drawMap(canvas, paint);
		}

		private float lastX, lastY;

		// 拖动地图
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Drags pan only at scale 1 and stop GPS following. The last position is stored on
			// every event, so the first move is measured from the touch-down point.
			if (event.getAction() == MotionEvent.ACTION_MOVE && tileMap.scale == 1.0f) {
				SiteMapOffline.followGps = false;
				tileMap.moveBy(event.getX() - lastX, event.getY() - lastY);
				invalidateView();
			}
			lastX = event.getX();
			lastY = event.getY();
			return true;
		}

	}
}
