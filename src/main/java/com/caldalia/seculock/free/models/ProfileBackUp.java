/*
 * Pairs one profile with its applications in a Serializable holder, so both can be written and
 * read together as a backup. Java serialization of this object also requires the profile, the list
 * and each application in it to be serializable.
 */
package com.caldalia.seculock.free.models;

import com.caldalia.seculock.free.AndroidApplication;
import com.caldalia.seculock.free.Profile;

import java.io.Serializable;
import java.util.List;

public class ProfileBackUp implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private List<AndroidApplication> applications;
	private Profile profile;
	
	public ProfileBackUp(List<AndroidApplication> applications, Profile profile){
		this.applications = applications;
		this.profile = profile;
	}
	
	public List<AndroidApplication> getApplications() {
		return applications;
	}
	public void setApplications(List<AndroidApplication> applications) {
		this.applications = applications;
	}
	public Profile getProfile() {
		return profile;
	}
	public void setProfile(Profile profile) {
		this.profile = profile;
	}
}
