/*
 * Carries a single string value through a getter and setter.
 */
package com.velronia.juhelper.javabean;

public class ARMassItem {
	private String mass;

	public String getMass() {
		return mass;
	}

	public void setMass(String mass) {
		this.mass = mass;
	}
}
