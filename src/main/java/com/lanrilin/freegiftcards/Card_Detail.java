package com.lanrilin.freegiftcards;

import java.io.Serializable;
import java.util.ArrayList;

public class Card_Detail implements Serializable
{

	String key_name;
	ArrayList<Integer> key_code;
	int key_length;
	public String getKey_name()
	{
		return key_name;
	}
	public void setKey_name(String key_name)
	{
		this.key_name = key_name;
	}
	public ArrayList<Integer> getKey_code()
	{
		return key_code;
	}
	public void setKey_code(ArrayList<Integer> key_code)
	{
		this.key_code = key_code;
	}

}
