/*
 * Plain data holder for the home-page header weather, filled through setters and read back through
 * getters with no checks or defaults. The daily list reuses the same class, so one Weather for the
 * current city carries further Weather objects, one per day.
 */
package com.talsanor.browser.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 天气（首页头部）；weathers 为逐日天气
 */
public class Weather implements Serializable {

	private static final long serialVersionUID = 1L;

	private String city; // 城市
	private String weather; // 天气
	private String temperature; // 温度
	private String img; // 天气图标
	private String url; // 天气详情页
	/**
	 * Each element is a full Weather whose own weathers can also be set; nothing here limits how
	 * deep that nesting goes.
	 */
	private List<Weather> weathers; // 逐日天气

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<Weather> getWeathers() {
		return weathers;
	}

	public void setWeathers(List<Weather> weathers) {
		this.weathers = weathers;
	}
}
