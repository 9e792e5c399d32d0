/*
 * Maps each backend service to its base URL in four environments: release, sandbox, prepare and
 * feature. getURL picks an entry by environment name and falls back to the release URL wherever a
 * non-release entry is an empty string. REPORT_WS, MSG, AD, LOG_HB, CS and POINT_LOG have empty
 * prepare and feature entries, so those two environments reach their release hosts.
 */
package com.dalrevex.network;

public enum Domain {

	//获取配置
	CONFIG("https://api.gamesdk.example",
			"https://apisandbox.gamesdk.example",
			"https://api-pre.gamesdk.example",
			"https://api-feature.gamesdk.example"),
	AUTH("https://api.gamesdk.example",
			"https://apisandbox.gamesdk.example",
			"https://api-pre.gamesdk.example",
			"https://api-feature.gamesdk.example"),
	USER("https://api.gamesdk.example",
			"https://apisandbox.gamesdk.example",
			"https://api-pre.gamesdk.example",
			"https://api-feature.gamesdk.example"),
	ORDER("https://api.gamesdk.example",
			"https://apisandbox.gamesdk.example",
			"https://api-pre.gamesdk.example",
			"https://api-feature.gamesdk.example"),
	LOG("https://sdklog.gamesdk.example",
			"https://sdklogsandbox.gamesdk.example",
			"https://api-pre.gamesdk.example",
			"https://api-feature.gamesdk.example"),
	REPORT("https://api.gamesdk.example",
			"https://apisandbox.gamesdk.example",
			"https://api-pre.gamesdk.example",
			"https://api-feature.gamesdk.example"),
	REPORT_WS("wss://ws.gamesdk.example:9090",
			"wss://wssandbox.gamesdk.example:9090",
			"",
			""),
	MSG("https://msgservice.gamesdk.example",
			"https://msgsandbox.gamesdk.example",
			"",
			""),
	AD("https://api.gamesdk.example",
			"https://apisandbox.gamesdk.example",
			"",
			""),
	LOG_HB("https://sdkhb.gamesdk.example","https://sdkhbsandbox.gamesdk.example","",""),
	CS("https://customer.gamesdk.example","https://customersandbox.gamesdk.example","",""),
	POINT_LOG("https://pointlog.gamesdk.example","https://pointlogsandbox.gamesdk.example","","")
	;

	//正式
	private String release;
	//沙盒
	private String sandbox;
	//预发布环境
	private String prepare;
	//功能开发环境
	private String feature;


	/**
	 * Arguments are positional (release, sandbox, prepare, feature) and none may be null, because
	 * getURL calls equals on them.
	 */
	Domain(String release, String sandbox, String prepare, String feature) {
		this.release = release;
		this.sandbox = sandbox;
		this.prepare = prepare;
		this.feature = feature;
	}

	/**
	 * env is lower-cased first, so "SANDBOX" and "Sandbox" both match; a null env throws
	 * NullPointerException and any other name throws IllegalArgumentException. Example:
	 * CS.getURL("prepare") finds prepare is "" and returns CS's release URL.
	 */
	public String getURL(String env) {
		switch (env.toLowerCase()) {
			case "release":
				return release;
			case "sandbox":
				return sandbox.equals("") ? release : sandbox;
			case "prepare":
				return prepare.equals("") ? release : prepare;
			case "feature":
				return feature.equals("") ? release : feature;
			default:
				throw new IllegalArgumentException("Env is not support");
		}
	}

	public String getRelease() {
		return release;
	}

	/**
	 * Each enum constant is one shared instance, so these setters change the URL for every caller
	 * in the process; only release and sandbox can be changed, prepare and feature stay as
	 * constructed.
	 */
	public void setRelease(String release) {
		this.release = release;
	}

	public String getSandbox() {
		return sandbox;
	}

	public void setSandbox(String sandbox) {
		this.sandbox = sandbox;
	}
}
