/*
 * Replaces the parent's half-width/full-width wrapping with word wrapping of space-separated text
 * into at most three lines, each about twice the full-width line capacity in characters, and draws
 * only the first moji characters.
 */
package com.renralia.api;

import android.view.SurfaceHolder;

public class ApiGraphicsEn extends ApiGraphics {
	public ApiGraphicsEn(SurfaceHolder surfaceHolder) {
        super(surfaceHolder);
    }
	@Override
	public int drawText(String StrArg, int x, int y, int len, int moji, int rad,boolean dflgf, boolean vflgf, int vcnt) {

			float fmax_len = (float)len / (float)fsize;
			int imax_len = Math.round(fmax_len);

			StrArg.trim();
			String[] strarray = this.getSeparateText(StrArg, imax_len * 2);

			// One entry means the text fits one line, so only its first moji characters are drawn.
			if(1 == strarray.length){
	           String LineStr = strarray[0].substring(0 , moji);

	 				if (dflgf == true) {
	 					this.drawString(LineStr, x + ((len - this.fontstringWidth(LineStr)) / 2), y);
	 				} else {
	 					this.drawString(LineStr, x, y);
	 				}
	 			}else{
	 			int sub_len = 0;
	 			int enble = 0;
	 			for(int i = 0; i < strarray.length ; i++){
					String LineStr = strarray[i];
	 			    if (LineStr != null && (!"".equals(LineStr))) {
	 			        enble = 0;

	                    // sub_len counts characters drawn on earlier lines, so the line still
	                    // being revealed is cut at the moji limit and the loop stops after it.
	                    if (moji - sub_len < LineStr.length() ) {
	                        LineStr = LineStr.substring(0 , moji - sub_len);
	                        enble = 1;
	                    }
	                    int draw_x = x;
	                	if (dflgf == true) {
	                		draw_x = x + ((len - this.fontstringWidth(LineStr)) / 2);
	                	}
	                	if(i > 0){
	                   	   y += this.fontHeight() + rad;
	                	}
	                   	this.drawString(LineStr, draw_x, y);
	                   	sub_len  += LineStr.length();
	                   	if(enble == 1) break;
	                 }
		         }
	 			}
		         y += this.fontHeight() + rad;
		     return y;
	}
	/**
	 * Greedy wrap: words join a line while its count, characters plus one per word, stays within
	 * widthMax; only two breaks are made and all remaining words land in slot 2. Example with
	 * widthMax 10 and "aaaa bbbb cccc": slot 0 gets "aaaa bbbb", slot 1 stays null and slot 2 gets
	 * "cccc", which is why drawText skips null entries.
	 */
	private String[] getSeparateText(String str,int widthMax){
		String separateText[];
		if (str.length() > widthMax) {
			String texts[]=str.split(" ");

			String pageText="";
			int pageTextCount=0;
			int textCount=0;
			separateText = new String[3];
			for(int i=0;i<texts.length;i++){
				int count=texts[i].length();
				if(pageTextCount + count > widthMax && 2 > textCount){
					
					separateText[textCount]=pageText;
					pageText=texts[i];
					pageTextCount=count;
					textCount++;
				}else{
					if(i > 0)
					  pageText+=" ";
					pageText+=texts[i];
					pageTextCount+=count+1;					

				}
			}
			separateText[2]=pageText;				
		}else{
			separateText = new String[1];
			separateText[0]=str;			
		}
		
		return separateText;
	}
}
