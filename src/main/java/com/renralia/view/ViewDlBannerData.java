/*
 * Plain holder for one banner entry: an int banner type plus four strings (image name, URL,
 * scenario id, character id). The constructor sets all five together, and each can be changed
 * later through its own setter.
 */
package com.renralia.view;

public class ViewDlBannerData {
	private int BannerType;
	private String imgName;
	private String url;
	private String scenarioId;
	private String charaId;
	
	/**
	 * No argument is checked; null strings are stored and returned as given.
	 */
	public ViewDlBannerData(int bannerType, String imgName, String url, String scenarioId, String charaId) {
		this.BannerType = bannerType;
		this.imgName = imgName;
		this.url = url;
		this.scenarioId = scenarioId;
		this.charaId = charaId;
	}
	
	public int getBannerType() {
		return BannerType;
	}
	public void setBannerType(int bannerType) {
		// The field name starts with a capital letter, so it doesn't shadow the parameter and
		// needs no this.
		BannerType = bannerType;
	}
	public String getImgName() {
		return imgName;
	}
	public void setImgName(String imgName) {
		this.imgName = imgName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getScenarioId() {
		return scenarioId;
	}
	public void setScenarioId(String scenarioId) {
		this.scenarioId = scenarioId;
	}
	public String getCharaId() {
		return charaId;
	}
	public void setCharaId(String charaId) {
		this.charaId = charaId;
	}
	
}
