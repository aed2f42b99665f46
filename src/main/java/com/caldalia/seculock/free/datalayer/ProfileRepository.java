/*
 * Reads and writes Profile rows through the greenDAO ProfileDao obtained from DaoSessionHelper on
 * each call, and adds name-based lookups on top. Every name lookup loads all profiles with loadAll
 * and scans them in order, so the first match by position wins. getSelectedProfileId links
 * settings to the database: AppSettings keeps the selected profile by name, and this class turns
 * that name into the row id that AndroidApplicationRepository uses to filter apps.
 */
package com.caldalia.seculock.free.datalayer;

import android.content.Context;

import com.caldalia.seculock.free.AppSettings;
import com.caldalia.seculock.free.Profile;
import com.caldalia.seculock.free.ProfileDao;
import com.caldalia.seculock.free.util.DaoSessionHelper;

import java.util.ArrayList;
import java.util.List;

public class ProfileRepository {
	private static ProfileRepository instance = null;
	
	/**
	 * Lazily creates the shared instance on first call.
	 */
	public static ProfileRepository getInstance(){
		if(instance == null){
			instance = new ProfileRepository();
		}
		return instance;
	}
	
	public List<Profile> getProfileList(Context context){
		ProfileDao profileDao = DaoSessionHelper.getDaoSession(context).getProfileDao();
		return profileDao.loadAll();
	}
	
	public Profile getProfile(Context context, long profileId){
		ProfileDao profileDao = DaoSessionHelper.getDaoSession(context).getProfileDao();
		// load returns the row with this primary key, or null if there is none.
		return profileDao.load(profileId);
	}
	
	public long addProfile(Context context, String profileName){
		ProfileDao profileDao = DaoSessionHelper.getDaoSession(context).getProfileDao();
		Profile profile = new Profile();
		profile.setProfileName(profileName);
		// Returns the id assigned to the new row.
		return profileDao.insert(profile);
	}
	
	public void updateProfile(Context context, Profile profile){
		ProfileDao profileDao = DaoSessionHelper.getDaoSession(context).getProfileDao();
		profileDao.update(profile);
	}
	
	public void deleteProfile(Context context, Profile profile){
		ProfileDao profileDao = DaoSessionHelper.getDaoSession(context).getProfileDao();
		profileDao.delete(profile);
	}
	
	/**
	 * Maps the selected profile name from AppSettings to its row id, returning -1 when no profile
	 * name matches.
	 */
	public long getSelectedProfileId(Context context){
		String profileName = AppSettings.getInstance().getSelectedProfile();
		List<Profile> profileList = getProfileList(context);
		long profileId = -1;
		for(int i = 0; i < profileList.size(); i++){
			// Case-insensitive here, unlike isProfileExist and getProfileByName: a selected name
			// "Work" finds a profile stored as "work", while those two methods would not.
			if(profileList.get(i).getProfileName().equalsIgnoreCase(profileName)){
				profileId = profileList.get(i).getId();
				break;
			}
		}
		return profileId;
	}

    /**
     * True if any profile's name equals the given name exactly, with case counting.
     */
    public boolean isProfileExist(Context context, String profileName){
        boolean result = false;
        List<Profile> profileList = getProfileList(context);
        Profile profile;
        for(int i = 0; i < profileList.size(); i++){
            profile = profileList.get(i);
            if(profile.getProfileName().equals(profileName)){
                result = true;
                break;
            }
        }
        return result;
    }

    public Profile getProfileByName(Context context, String profileName){
        List<Profile> profileList = getProfileList(context);
        Profile profile;
        for(int i = 0; i < profileList.size(); i++){
            profile = profileList.get(i);
            if(profile.getProfileName().equals(profileName)){
                return profile;
            }
        }
        // Reached only when no profile name matches exactly.
        return null;
    }

	/**
	 * Names come in the order loadAll returned the profiles, and duplicates are kept.
	 */
	public ArrayList<String> getAllProfileName(Context context){
		List<Profile> profileList = getProfileList(context);
		ArrayList<String> profileNameList = new ArrayList<>();
		for(int i = 0; i < profileList.size(); i++){
			profileNameList.add(profileList.get(i).getProfileName());
		}
		return profileNameList;
	}
}
