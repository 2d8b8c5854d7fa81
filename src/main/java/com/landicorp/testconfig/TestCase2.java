/*
 * Plain holder for one test case's id, name and argument array. getArgs returns the stored array
 * itself, not a copy.
 */
package com.landicorp.testconfig;

public class TestCase2 {
	
	private String id;
	private String name;
	private String[] args;
	
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String[] getArgs() {
		return args;
	}


	public void setArgs(String[] args) {
		this.args = args;
	}

}
