package com.motan.client.bean;

/** The plaza's daily joke section. */
public class MRBXBean {
	private String id;
	private JokeDetailBean mrbx;

	public String getId() { return id; }
	public JokeDetailBean getMrbx() { return mrbx; }
}
