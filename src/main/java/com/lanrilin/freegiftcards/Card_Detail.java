/*
 * Serializable holder pairing a card name with a list of integer image references, read and
 * written through plain getters and setters; being Serializable, it can be put into an Intent or
 * Bundle as an extra.
 */
package com.lanrilin.freegiftcards;

import java.io.Serializable;
import java.util.ArrayList;

public class Card_Detail implements Serializable
{

	String card_name;
	ArrayList<Integer> card_images;
	int key_length;
	public String getCard_name()
	{
		return card_name;
	}
	public void setCard_name(String card_name)
	{
		this.card_name = card_name;
	}
	public ArrayList<Integer> getCard_images()
	{
		return card_images;
	}
	public void setCard_images(ArrayList<Integer> card_images)
	{
		this.card_images = card_images;
	}

}
