/*
 * Wraps an Android SurfaceHolder for frame drawing: lock() gets the canvas and clips it to the
 * area set by setDrawArea, the draw and fill methods paint into it offset by that area's top-left
 * corner, and unlock() posts the frame. Image sizes are mostly multiplied by dSizeX/dSizeY, the
 * scale factors callers must set. drawText wraps mixed half-width and full-width text, and
 * isCalcScrollDrawText repeats a similar measurement to count lines for scrolling. The current
 * color is static and shared by every instance, while the shared paint keeps font size, shadow and
 * stroke settings between calls.
 */
package com.renralia.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.renralia.ent.g.white.en.AppKoiGame;

import java.math.BigDecimal;

public class ApiGraphics {
	public static final int				BLACK	= 0;
	public static final int				RED		= 1;
	public static final int				WHITE	= 2;
	public static final int				GREEN	= 3;
	public static final int				BLUE	= 4;
	
	public  static final int            CLEAR   = 5;
	
	/**
	 * ARGB palette indexed by the BLACK..CLEAR constants; the CLEAR entry is 0, which has zero
	 * alpha.
	 */
	private static final int[]			cl		= { 0xFF000000, 0xFFFF0000,
			0xFFFFFFFF, 0xFF00FF00, 0xFF0000FF, 0 };
	
//Scroll button
	public Bitmap bmp_allow_up = null;
	public Bitmap bmp_allow_down = null;
	private static final String BUTTON_UP = "button_up";
	private static final String BUTTON_DOWN = "button_down";
	/**
	 * Arrow positions are in unscaled layout units; drawScroll multiplies them by dSizeX/dSizeY.
	 */
	private static final int UP_ALLOW_X = 215;
	private static final int UP_ALLOW_Y = 60;
	private static final int DOWN_ALLOW_X = 215;
	private static final int DOWN_ALLOW_Y = 665;
	
	/**
	 * drawScroll shows the up arrow while scroll_idx is above 0 and the down arrow until it equals
	 * scroll_count.
	 */
	public  int scroll_idx;
	public  int lock_break;
	public  int scroll_count;
	public  int scroll_loop_end;
	private static final int BEGIN_SCROLL_COUNT = 4;
	
	public static boolean drawON = false;
	public   float		dSizeY;	// 画面に対するイメージの拡大率
	/**
	 * Both factors are 0 until a caller sets them, so scaled draws produce empty rectangles before
	 * then.
	 */
	public   float		dSizeX;
	
	/**
	 * Static, so setColor on any instance changes the color used by drawString, drawRect,
	 * fillRect, fillRop and clrea on every instance.
	 */
	static int		color;
	private SurfaceHolder	holder;
	private Canvas			canvas;
	/**
	 * Its top-left corner offsets most draw calls and lock() clips to it; it starts empty, so
	 * nothing shows until setDrawArea is called.
	 */
	private Rect			rect;

	public   Paint 		paint;
	public   int		fsize;
	/**
	 * Offset used only by fillRop, in place of the draw area's corner.
	 */
	public   int dispbscx;
	public   int dispbscy;

	/**
	 * Results of the last isCalcScrollDrawText call, read back through getNewLineCount and
	 * getStringCount.
	 */
	private int new_line = 0;
	private int str_length = 0;

	public ApiGraphics(SurfaceHolder surfaceHolder) {
		holder = surfaceHolder;
		paint = new Paint();
		paint.setAntiAlias(true);
		rect = new Rect(0, 0, 0, 0);
		fsize = ApiFont.FONT_MEDIUM;
		paint.setTextSize(fsize);
		color = cl[BLACK];
	}
	/**
	 * Loads each arrow only while it is still null, so repeated calls reuse the first load;
	 * drawScroll needs both loaded.
	 */
	public void setScrollImages() {
		if (this.bmp_allow_up == null) {
		    this.bmp_allow_up = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(BUTTON_UP));
		}
		if (this.bmp_allow_down == null) {
		    this.bmp_allow_down = ApiBitmapByte.getBitmap(ApiBitmapByte.getDrawableIdFromActivity(BUTTON_DOWN));
		}
	}
	public void drawScroll() {
        // The shared counter rises once per call; (allow_anime >> 4) % 2 flips every 16 calls, so
        // the up arrow bobs 4 pixels upward and the down arrow 4 pixels downward.
        ApiScriptGameData.allow_anime++;
        if (0 < this.scroll_idx) this.drawImage(this.bmp_allow_up, (int) (UP_ALLOW_X * this.dSizeX),(int) (UP_ALLOW_Y * this.dSizeY) - (((ApiScriptGameData.allow_anime >> 4) % 2) * 4));
	    if (this.scroll_idx != this.scroll_count) this.drawImage(this.bmp_allow_down, (int) (DOWN_ALLOW_X * this.dSizeX),(int) (DOWN_ALLOW_Y * this.dSizeY) + (((ApiScriptGameData.allow_anime >> 4) % 2) * 4));
	}

    public void drawString(String s, int x, int y) {
		// Reapplies the static color each time, so a color set on paint by setStroke or
		// setFillAndStroke lasts only until the next drawString.
		paint.setColor(color);
		canvas.drawText(s, rect.left + x, rect.top + y, paint);
	}

	/**
	 * Draws up to moji characters of StrArg from y down, wrapping into lines about len pixels
	 * wide, and returns the y below the last line, each line adding fontHeight plus rad. Width is
	 * counted in units: full-width characters 2, half-width 1, and a line holds imax_len*2. dflgf
	 * centers each line within len; vflgf nudges text one pixel right while (vcnt >> 2) % 2 is 0,
	 * e.g. for vcnt 0 to 3 but not 4 to 7.
	 */
	public int drawText(String StrArg, int x, int y, int len, int moji, int rad,boolean dflgf, boolean vflgf, int vcnt) {
		
		int sidx = 0;

		// Line capacity in full-width characters, e.g. len 400 and fsize 20 give 20.
		float fmax_len = (float)len / (float)fsize;
		int imax_len = Math.round(fmax_len);

		int han_max_len = getHankakuCount(StrArg);

		int han_len = 0;
		int han_chk_len = ((han_max_len - han_len));

		String SubStr = null;

		int den = 0;
		int hankaku = 0;
		int hankaku_len  = 0;

		int acspce = 0;

		StrArg.trim();

		while(moji > 0) {
			int draw_x = x;
			
			// Wraps only when the remaining count, less half of han_chk_len, exceeds one line;
			// otherwise the rest is drawn as the last line.
			if (moji - han_chk_len / 2  > imax_len) {
				den = imax_len;
				hankaku_len = 0;
				acspce = 0;
				// range scanned for half-width characters, extended while the line is not yet full
				int seek_idx = sidx;
				int seek_len = den;

				// Scans imax_len characters, then keeps scanning hankaku/2 more, since two
				// half-width characters fill one full-width slot. Example with imax_len 4 and
				// "ab", two full-width characters, "cd": the first scan gives 4 units plus 2
				// half-width, total 6; scanning 'c' counts 1, raised to 2, the total reaches 8 and
				// the loop stops with acspce 4, so den is 4 + 4/2 = 6.
				while(1 == 1) {
					hankaku = 0;
					for (int hseek = seek_idx; hseek < seek_idx + seek_len; hseek++) {
						char codes = StrArg.charAt(hseek);
						boolean ascii = this.isHankaku(codes);
						if (ascii == true) {
							hankaku++;
						} else {
							hankaku_len += 2;
						}
					}
					seek_idx += seek_len;

					// Raising a single half-width count to 2 keeps the next scan length hankaku/2
					// at 1 instead of 0.
					if (hankaku == 1) {
						hankaku++;
					}
					seek_len = hankaku / 2;
					acspce += hankaku;
					hankaku_len += hankaku;
					if (hankaku_len >= imax_len * 2 || hankaku <= 0) {
						break;
					}
				}
				han_len = acspce / 2;
				den += han_len;
				han_chk_len = ((han_max_len - acspce));
				moji -= den;
			} else {
				den = moji;
				moji = 0;
			}
			
			if(vflgf == true) {
			    if ( ((vcnt >> 2) % 2) == 0 ){
			          draw_x = draw_x + 1;
			    }
			}

			SubStr = StrArg.substring(sidx, (sidx + den));

            // A newline splits the segment at its first occurrence into two drawn lines, so y
            // advances an extra line for it.
            if ( SubStr.indexOf("\n") == -1 ) {
                if (dflgf == true) {
                   this.drawString(SubStr, draw_x + ((len - this.fontstringWidth(SubStr)) / 2), y);
                } else {
                   this.drawString(SubStr, draw_x, y);
                }
            } else {
                int cr_idx = SubStr.indexOf("\n");
                String strarray[] = new String[2];
                strarray[0] = SubStr.substring(0 , cr_idx);
                strarray[1] = SubStr.substring(cr_idx + 1, SubStr.length());
                if (dflgf == true) {
                    drawString(strarray[0], draw_x + ((len - this.fontstringWidth(strarray[0])) / 2), y);
                    y += this.fontHeight() + rad;
                    drawString(strarray[1], draw_x + ((len - this.fontstringWidth(strarray[1])) / 2), y);
                } else {
                    drawString(strarray[0], draw_x, y);
                    y += this.fontHeight() + rad;
                    drawString(strarray[1], draw_x, y);
                }
            }
            sidx += den;
            y += this.fontHeight() + rad;
		}
		return y;
	}

	/**
	 * c <= 0x7E also admits control characters such as newline, so they count as half-width in the
	 * wrapping arithmetic.
	 */
	public boolean isHankaku(char c) {
	    boolean hwf = false;
	    if (/*ASCII || ￥ || ‾*/(c <= 0x7E || c == 0xA5 || c == 0x203E ||
	      /*半角カナ*/(0xFF61 <= c && c <= 0xFF9F)) &&
	      /*アルファベットは全角として扱う*/
	      !(String.valueOf(c)).matches("[A-Z]+")) {
	      hwf = true;
	    }
	    return hwf;
	}

	/**
	 * Counts characters isHankaku accepts, e.g. "Ab" plus one full-width character gives 1, since
	 * uppercase A counts as full-width.
	 */
	public int getHankakuCount(String str) {
		int num = str.length();
		int count = 0;
		char code;
		for (int i = 0; i < num; i++) {
			code = str.charAt(i);
		if ( this.isHankaku(code)) {
			count++;
		    }
		}
		return count;
		}

	/**
	 * Measures moji characters of StrArg like drawText without drawing and returns true when four
	 * or more lines are needed. Differences: the wrap test subtracts all of han_chk_len, each
	 * extra scan covers as many characters as half-width ones found, and scanning stops once a
	 * scan finds 2 or fewer. new_line ends as the line count and str_length as the characters of
	 * segments within the first three lines.
	 */
	public boolean isCalcScrollDrawText(String StrArg, int moji, int len){
		int sidx = 0;
		float fmax_len = (float)len / (float)fsize;
		int imax_len = Math.round(fmax_len);

		int han_max_len = getHankakuCount(StrArg);
		int han_len = 0;
		int han_chk_len = ((han_max_len - han_len));

		String SubStr = null;

		int den = 0;
		int hankaku = 0;
		int hankaku_len  = 0;
		int acspce = 0;
		boolean flg = false;

		// Reset so the getters reflect only this call.
		this.new_line = 0;
		this.str_length = 0;

		while(moji > 0) {
		if (moji - han_chk_len  > imax_len) {
			den = imax_len;
			hankaku_len = 0;
			acspce = 0;
			int seek_idx = sidx;
			int seek_len = den;

		while(1 == 1) {
			hankaku = 0;
			for (int hseek = seek_idx; hseek < seek_idx + seek_len; hseek++) {
				char codes = StrArg.charAt(hseek);
				boolean ascii = this.isHankaku(codes);
				if (ascii == true) {
					hankaku++;
				} else {
					hankaku_len += 2;
				}
			}
				seek_idx += seek_len;

			seek_len = hankaku;
			acspce += hankaku;
			hankaku_len += hankaku;
			if (hankaku_len >= imax_len * 2 || hankaku <= 2) {
				break;
			    }
		    }
			han_len = acspce / 2;
			den += han_len;
			han_chk_len = ((han_max_len - acspce));
			moji -= den;
			
			} else {
				den = moji;
				moji = 0;
			}
 		    SubStr = StrArg.substring(sidx, (sidx + den));
            // A segment holding a newline counts as two lines, matching drawText's split.
            if ( SubStr.indexOf("\n") != -1 ) new_line++;
            new_line++;
             if(this.new_line < 4) {
             this.str_length += den;
             flg = false;
			} else {
                  flg = true;
		         }
             sidx += den;
			}
			return flg;
	}

 	public int getNewLineCount(){
        return this.new_line;
    }
 	public int getStringCount(){
        return this.str_length;
    }
 	public void setColor(int c) {
		color = c;
	}
	
	/**
	 * Draws the region (tx,ty)-(dx,dy) at (x,y) in the draw area, sized by dSizeX/dSizeY, with the
	 * byte as paint alpha; the shift keeps only its low 8 bits, so (byte)0x80 gives 0x80FFFFFF
	 * despite being negative.
	 */
	public  void drawRop(Bitmap img, int x, int y, int tx, int ty,
			int dx, int dy, byte alpha) {
		Paint p = new Paint();


		int c = (((alpha) << 24)
		 | (0xffffff));
		
		p.setColor(c);

		int imgx = (int)((dx - tx) * dSizeX);
		int imgy = (int)((dy - ty) * dSizeY);

		int topx = rect.left + x;
		int topy = rect.top + y;
		Rect texrect = new Rect(tx, ty, dx, dy);
		Rect dest = new Rect(topx, topy, topx + imgx, topy + imgy);
		canvas.drawBitmap(img, texrect, dest, p);
	}
	
	/**
	 * Uses the static color at opacity aA's low 8 bits, e.g. 0xFFFF0000 with aA 128 gives
	 * 0x80FF0000; only width and height are scaled.
	 */
	public void fillRop(int aX, int aY, int aW, int aH, int aA){
		int c = (color & 0xFFFFFF);
	    c |= (aA & 0xFF) << 24;
	    Paint p = new Paint();
		p.setColor(c);
		
	    aX = aX + this.dispbscx;
	    aY = aY + this.dispbscy;
	    canvas.drawRect(aX, aY, aX + (aW * this.dSizeX), aY + (aH * this.dSizeY), p);
	}
		
	/**
	 * Draws the whole bitmap at its size times dSizeX/dSizeY; the position is not scaled.
	 */
	public void drawImage(Bitmap img, int x, int y) {
		int imgx = (int)(img.getWidth() * dSizeX);
		int imgy = (int)(img.getHeight() * dSizeY);

		int topx = rect.left + x;
		int topy = rect.top + y;
		Rect imgrect = new Rect(0, 0, img.getWidth(), img.getHeight());
		Rect dest = new Rect(topx, topy, topx + imgx, topy + imgy);
		canvas.drawBitmap(img, imgrect, dest, null);
	}

	/**
	 * Stretches to exactly width by height, with no dSize scaling.
	 */
	public void drawImage(Bitmap img, int x, int y,int width,int height) {
		int topx = rect.left + x;
		int topy = rect.top + y;
		Rect imgrect = new Rect(0, 0, img.getWidth(), img.getHeight());
		Rect dest = new Rect(topx, topy, topx + width, topy + height);
		canvas.drawBitmap(img, imgrect, dest, null);
	}
	
	public void drawImage(Bitmap img, int x, int y, int tx, int ty,
			int dx, int dy) {
		int imgx = (int)((dx - tx) * dSizeX);
		int imgy = (int)((dy - ty) * dSizeY);

		int topx = rect.left + x;
		int topy = rect.top + y;				
		Rect texrect = new Rect(tx, ty, dx, dy);		
		Rect dest = new Rect(topx, topy, topx + imgx, topy + imgy);
		canvas.drawBitmap(img, texrect, dest, null);
	}

	/**
	 * One uniform scale for both axes instead of dSizeX/dSizeY; sizes truncate toward zero.
	 */
	public void drawImage(Bitmap img, int x, int y, float scal) {
		int imgx = (int)(img.getWidth() * scal);
		int imgy = (int)(img.getHeight() * scal);

		int topx = rect.left + x;		
		int topy = rect.top + y;
		
		Rect imgrect = new Rect(0, 0, img.getWidth(), img.getHeight());						
		
		Rect dest = new Rect(topx, topy, topx + imgx, topy + imgy);				
	
		canvas.drawBitmap(img, imgrect, dest , null);
	}
	
	/**
	 * Same as above, with alpha passed to Paint.setAlpha, 0 transparent to 255 opaque.
	 */
	public void drawImage(Bitmap img, int x, int y, float scal , int alpha) {
		int imgx = (int)(img.getWidth() * scal);
		int imgy = (int)(img.getHeight() * scal);

		int topx = rect.left + x;		
		int topy = rect.top + y;
		
		Rect imgrect = new Rect(0, 0, img.getWidth(), img.getHeight());						
		
		Rect dest = new Rect(topx, topy, topx + imgx, topy + imgy);									
		Paint paint = new Paint();
		paint.setAlpha(alpha);
		canvas.drawBitmap(img, imgrect, dest , paint);
	}	
	
	/**
	 * intValue drops the fraction, e.g. width 101 times 0.5 gives 50.
	 */
	public void drawImage(Bitmap img, int x, int y, BigDecimal scal) {

		BigDecimal imgTempX = new BigDecimal (img.getWidth());
		BigDecimal imgTempY = new BigDecimal (img.getHeight());
		
		int imgx = imgTempX.multiply(scal).intValue();
		int imgy = imgTempY.multiply(scal).intValue();

		int topx = rect.left + x;		
		int topy = rect.top + y;
		
		Rect imgrect = new Rect(0, 0, img.getWidth(), img.getHeight());						
		
		Rect dest = new Rect(topx, topy, topx + imgx, topy + imgy);				
	
		canvas.drawBitmap(img, imgrect, dest , null);
	}
		
	/**
	 * Outlines in the static color; width and height are scaled here but not in fillRect.
	 */
	public void drawRect(int x, int y, int w, int h) {
		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setColor(color);

		x = x + rect.left;
		y = y + rect.top;
		canvas.drawRect(x, y, x + (w * dSizeX), y + (h * dSizeY), p);
	}

	public void fillRect(int x, int y, int w, int h) {
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setColor(color);
		canvas.drawRect(rect.left + x, rect.top + y, rect.left + x + w, rect.top + y + h , p);
	}

	/**
	 * Floods the canvas, within the clip set by lock(), with the static color.
	 */
	public void clrea() {
		canvas.drawColor(color);
	}

	/**
	 * Posting to the game's handler makes the removal run later on that handler's thread, not
	 * during this call.
	 */
	public void removeAllViews() {
	  ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {
		public void run() {
			// keep the first child, remove the rest from the end so no index is skipped
			for (int i = AppKoiGame.frameLayout.getChildCount() - 1; i >= 1; i--) {
			    AppKoiGame.frameLayout.removeViewAt(i);
			}
		}
	  });
	}
	
	/**
	 * Recycles each static menu bitmap and nulls it, skipping null entries; they must be reloaded
	 * before they are drawn again.
	 */
	public void removeAllImages() {
		if (ApiMenuData.bg_img != null) {
			ApiMenuData.bg_img.recycle();
			ApiMenuData.bg_img = null;
		}
 		if (ApiMenuData.bmp_category != null) {
			ApiMenuData.bmp_category.recycle();
			ApiMenuData.bmp_category= null;
		}
		if (ApiMenuData.icon_img != null) {
			int iMax = ApiMenuData.icon_img.length;
			for (int i = 0; i < iMax; ++i) {
				if (ApiMenuData.icon_img[i] != null) {
					ApiMenuData.icon_img[i].recycle();
					ApiMenuData.icon_img[i] =null;
				}
			}
		}
		if (ApiMenuData.bg_home_img != null) {
			ApiMenuData.bg_home_img.recycle();
			ApiMenuData.bg_home_img = null;
		}
		if (ApiMenuData.bg_setting_img_vive != null) {
			ApiMenuData.bg_setting_img_vive.recycle();
			ApiMenuData.bg_setting_img_vive = null;
		}
		if (ApiMenuData.bg_setting_img_speed != null) {
			ApiMenuData.bg_setting_img_speed.recycle();
			ApiMenuData.bg_setting_img_speed = null;
		}
	}

	/**
	 * Returns false on success and true on failure; a null canvas from lockCanvas throws in
	 * clipRect and is reported the same way. Draw calls need a successful lock, paired with
	 * unlock() to post the frame.
	 */
	public boolean lock() {
		boolean flg = true;
		try {
			canvas = holder.lockCanvas();
			canvas.clipRect(rect);
			flg = false;
		} catch (Exception e) {
		}
		return flg;
	}

	public void unlock() {
		holder.unlockCanvasAndPost(canvas);
	}

	/**
	 * Offsets apply at once; clipping takes effect at the next lock().
	 */
	public void setDrawArea(int x, int y, int w, int h) {
		rect = new Rect(x, y, x + w, y + h);
	}

	public static int getColorOfName(int no) {
		return cl[no];
	}

	/**
	 * Packs opaque ARGB with each channel masked to 8 bits, e.g. (255, 128, 0) gives 0xFFFF8000.
	 */
	public static int getColorOfRGB(int r, int g, int b) {
		return 0xFF000000 | ((r << 16) & 0xFF0000) | ((g << 8) & 0xFF00)
				| (b & 0xFF);
	}

	/**
	 * After this, lock() reports failure and unlock() cannot post.
	 */
	public void kill() {
		try{
			if(holder != null) holder = null;
			if(canvas != null) canvas = null;
		}catch(Exception e){
			if(holder != null) holder = null;
			if(canvas != null) canvas = null;
			}
	}

	public void killThread() {
		try {
				if (ApiPackageMgr.getMainView().th != null && ApiPackageMgr.getMainView().th.isAlive()) {
					ApiPackageMgr.getMainView().th.interrupt();
					ApiPackageMgr.getMainView().th =null;
				}
		} catch (SecurityException e) {
			final StackTraceElement[] stackTraceElement = e.getStackTrace();
			for (final StackTraceElement stack : stackTraceElement) {				}
		}
	}

	/**
	 * Android's ascent is negative, so fabs makes both parts positive before adding.
	 */
	public int fontHeight() {
		return fontAscent() + fontDescent();
	}

	/**
	 * Width of one full-width character at the current text size.
	 */
	public int fontWidth() {
		return (int) paint.measureText("あ");
	}

	public int fontstringWidth(String s) {
		return (int) paint.measureText(s);
	}

	public int fontAscent() {
		return fabs((int) paint.ascent());
	}

	public int fontDescent() {
		return fabs((int) paint.descent());
	}

	public int fabs(int a) {
		return a < 0 ? -a : a;
	}

	public void setFont(int size) {
		fsize = size;
		paint.setTextSize(fsize);
	}

	public void setShadowLayer(float r, float dx, float dy, int c) {
		paint.setShadowLayer(r, dx, dy, c);
	}

	/**
	 * Only the literal string "null" clears the shadow with radius 0; other values leave it
	 * unchanged.
	 */
	public void setShadowLayer(String value) {
		if (value.equals("null")) {
			paint.setShadowLayer(0, 0, 0, cl[BLACK]);
		}
	}

	/**
	 * Outlined text stays on until the style is changed, but the color is replaced at the next
	 * drawString.
	 */
	public void setStroke(float Width, int Coler) {
		paint.setStrokeWidth(Width);
		paint.setColor(Coler);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setFillAndStroke(float Width, int Coler) {
		paint.setStrokeWidth(Width);
		paint.setColor(Coler);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
	}
}
