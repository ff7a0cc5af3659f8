/*
 * Holds one stored top-score row as a fixed pair of streak and name, read back only through its
 * two getters.
 */
package com.garlario.vocabhero.models;

/**
 * A top-score entry: the streak and the name it was stored under.
 */
public class Score {
	private int score = 0;
	private String name = null;

	public Score(int score, String name) {
		this.score = score;
		this.name = name;
	}

	public int getScore() {
		return score;
	}

	public String getName() {
		return name;
	}
}
