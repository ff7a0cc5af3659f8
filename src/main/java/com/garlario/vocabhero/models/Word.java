/*
 * Pairs a word with its definition as a fixed value whose equality and hash both use the two
 * fields, so equal words always hash alike.
 */
package com.garlario.vocabhero.models;

/**
 * A word and its definition. Two words are equal when both parts match, so fresh copies read from
 * the database are found in lists and maps.
 */
public class Word {
	private String word = null;
	private String definition = null;

	public Word(String word, String definition) {
		this.word = word;
		this.definition = definition;
	}

	public String getWord() {
		return word;
	}

	public String getDefinition() {
		return definition;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Word)) return false;
		Word other = (Word) o;
		// Objects.equals lets a null part match only another null, so comparing words with a
		// missing word or definition never throws.
		return java.util.Objects.equals(word, other.word) && java.util.Objects.equals(definition, other.definition);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, which keeps Word usable as a HashMap
		// key such as the missed-word counts.
		return java.util.Objects.hash(word, definition);
	}
}
