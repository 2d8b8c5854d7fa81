/*
 * Serializable bean with a name and an age, each read and written through a plain getter and
 * setter.
 */
package com.landicorp.testconfig;

import java.io.Serializable;

public class Person implements Serializable{

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -7060210544600464481L;

	private String name;
	private int age;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}



}
