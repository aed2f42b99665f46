/*
 * Exports every profile with its applications to a timestamped serialized file and imports such a
 * file back, merging it into the stored data. Export pairs each profile from ProfileRepository
 * with its apps from AndroidApplicationRepository as a ProfileBackUp and writes the whole list as
 * one object. Import reads that list through a stream that refuses classes outside an allow-list.
 * It then either adds missing apps to the profile with the same name or creates that profile,
 * keeping only apps installed on this device. Both public entry points report success as a boolean
 * instead of throwing.
 */
package com.caldalia.seculock.free;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.caldalia.seculock.free.datalayer.AndroidApplicationRepository;
import com.caldalia.seculock.free.datalayer.ProfileRepository;
import com.caldalia.seculock.free.models.ProfileBackUp;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppBackup {

	/**
	 * Builds one ProfileBackUp per profile, in the order getProfileList returns them, each holding
	 * the apps stored under that profile's id. An empty profile list still writes a file holding
	 * an empty list.
	 */
	public static boolean performExport(Context context,String path) {
		List<ProfileBackUp> profileToSerialize=new ArrayList<ProfileBackUp>();
		List<Profile> profileList=ProfileRepository.getInstance().getProfileList(context);
		for(int i=0;i<profileList.size();i++)
		{
			Profile item=profileList.get(i);
			List<AndroidApplication> app=AndroidApplicationRepository.getInstance().getAndroidApplicationListByProfile(context, item.getId());
			ProfileBackUp record=new ProfileBackUp(app,item);
			profileToSerialize.add(record);
		}
		return serializeBackup(context,path,profileToSerialize);
	}
	
	
	/**
	 * Returns true only if the whole list was written; any exception is printed and yields false,
	 * and the partly written file is closed and deleted.
	 * path is joined directly to the file name, so it must end with a separator.
	 */
	private static boolean serializeBackup(Context context,String path,List<ProfileBackUp> profileBackupList)
	{
		boolean status=false;
		File file=null;
		ObjectOutputStream out=null;
		try
		{
			// The name has minute precision, so a second export within the same minute targets the
			// same file.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
			String timeStamp = sdf.format(new Date());
			String fileName="Seculock_"+timeStamp +".sap";
			file=new File(path+fileName);
			
			// An earlier export from the same minute is removed before the new one is written.
			if(file.exists())
			{
				file.delete();
			}

			out =new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(profileBackupList);		
			out.flush();
			// Closing inside the try means a failure while closing also reaches the catch and
			// deletes the file, so status turns true only after a clean close.
			out.close(); 
			status=true;
			
		} 
		catch(Exception ex){
			ex.printStackTrace();
			closeQuietly(out);
			if(file!=null)
			{
				file.delete();
			}
		}
		
		return status;
	}
	
	
	/**
	 * Returns null on any failure, including a missing file or a rejected class; the exception is
	 * dropped and the file is closed.
	 */
	private static List<ProfileBackUp> deserializeBackUp(String path)
	{
		List<ProfileBackUp> profileBackupList=null;
		ObjectInputStream in=null;
		try
		{
			
			File file=new File(path);
			// Overriding resolveClass makes every class named anywhere in the stream, nested
			// element types included, pass isBackupClass before it is loaded; any other name
			// aborts the read.
			in=new ObjectInputStream(new FileInputStream(file)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					if(!isBackupClass(desc.getName()))
					{
						throw new InvalidClassException(desc.getName(), "Unexpected class in backup file");
					}
					return super.resolveClass(desc);
				}
			};
			// The generic cast is unchecked, so only the outer object's type is known here;
			// element types are checked only when elements are used.
			profileBackupList=(List<ProfileBackUp>)in.readObject();
			in.close();
			
		}
		catch (Exception e) {
			closeQuietly(in);
		}
		
		return profileBackupList;
	}

	/**
	 * Accepts null and discards any IOException so cleanup inside a catch block cannot throw
	 * again.
	 */
	private static void closeQuietly(Closeable stream)
	{
		try
		{
			if(stream!=null)
			{
				stream.close();
			}
		}
		catch(IOException e)
		{
		}
	}
	
	/**
	 * Accepts primitives and arrays of them, anything under com.caldalia.seculock.free, and classes
	 * directly in java.lang or java.util. Example: "[Ljava.util.ArrayList;" is stripped to
	 * "java.util.ArrayList" and accepted, while "java.util.concurrent.X" is rejected because
	 * another dot follows the prefix.
	 */
	private static boolean isBackupClass(String name)
	{
		String n=name;
		while(n.startsWith("["))
		{
			n=n.substring(1);
		}
		// After the brackets are stripped, a single character is a primitive type code, e.g. "[I"
		// becomes "I" and passes.
		if(n.length()==1)
		{
			return true;
		}
		if(n.startsWith("L") && n.endsWith(";"))
		{
			n=n.substring(1,n.length()-1);
		}
		if(n.startsWith("com.caldalia.seculock.free."))
		{
			return true;
		}
		if(n.startsWith("java.lang."))
		{
			// "java.lang.String" passes, while "java.lang.reflect.Proxy" fails because a dot
			// follows the prefix.
			return n.indexOf('.',"java.lang.".length())<0;
		}
		if(n.startsWith("java.util."))
		{
			return n.indexOf('.',"java.util.".length())<0;
		}
		return false;
	}
	
	/**
	 * path is the full file path, unlike export, which takes a directory. A null list from a
	 * failed read raises inside the try and yields false. Profiles and apps added before a failure
	 * stay stored.
	 */
	public static boolean performImport(Context context,String path) 
	{
		boolean status=false;
		try
		{
			List<ProfileBackUp> profileBackupList=deserializeBackUp(path);
			ProfileRepository profileRepository=ProfileRepository.getInstance();
			profileRepository.getProfileList(context);
			
			for(int i=0;i<profileBackupList.size();i++)
			{
				ProfileBackUp profileBackUpRecord=profileBackupList.get(i);
				String profileName=profileBackUpRecord.getProfile().getProfileName();
				
				//check if profile is already exist
				boolean isExist=profileRepository.isProfileExist(context,profileName);
				List<AndroidApplication> currentProfileAppList=profileBackUpRecord.getApplications();
				
				if(isExist)
				{
					Profile selectedPreviewProfile=profileRepository.getProfileByName(context, profileName);
					// Fetched once per record and not refreshed, so the check below only compares
					// against apps stored before this record was processed.
					List<AndroidApplication> applicationList=AndroidApplicationRepository.getInstance().getAndroidApplicationListByProfile(context, selectedPreviewProfile.getId());
					
					//Check Application Available
					for(int j=0;j<currentProfileAppList.size();j++)
					{
						String currentPackage=currentProfileAppList.get(j).getApplicationPackage();
						boolean existInList=isAppExistInList(applicationList,currentPackage);

						if(!existInList)
						{
							//check if it is install												
							boolean isInstalled=isPackageInstalled(context,currentPackage);
							if(isInstalled)
							{
								String name=currentProfileAppList.get(j).getApplicationName();
								String packageApp=currentProfileAppList.get(j).getApplicationPackage();
								String des=currentProfileAppList.get(j).getApplicationDescription();
								AndroidApplicationRepository.getInstance().addAndroidApplication(context,selectedPreviewProfile.getId(), name, packageApp,des);
							}
						}
						
					}
				}
				else
				{
					// A new profile gets every installed app from the record, with no duplicate
					// check.
					long newProfileId=profileRepository.addProfile(context, profileName);
					//Add profile Apps
					for(int j=0;j<currentProfileAppList.size();j++)
					{
						AndroidApplication app=currentProfileAppList.get(j);
						boolean isInstalled=isPackageInstalled(context,app.getApplicationPackage());
						
						if(isInstalled)
						{
							AndroidApplicationRepository.getInstance().addAndroidApplication(context,newProfileId,app.getApplicationName(),app.getApplicationPackage(),app.getApplicationDescription());
						}
					}
				}
			}
			status=true;
			
		}
		catch(Exception ex)
		{
		
		}
		return status;
	}

	/**
	 * Fetches the full installed-application list on every call and scans it linearly for an exact
	 * package-name match.
	 */
	private static boolean isPackageInstalled(Context context,String packageInternal) {
		boolean status=false;
		final PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		for (ApplicationInfo packageInfo : packages) {
			if(packageInfo.packageName.equals(packageInternal))
			{
				status=true;
				break;
			}		
		}
		return status;
	}
	
	/**
	 * Exact, case-sensitive comparison of package names; an empty list gives false.
	 */
	private static boolean isAppExistInList(List<AndroidApplication> applicationList,String packageInternal)
	{
		boolean status=false;
		for(int i=0;i<applicationList.size();i++)
		{
			AndroidApplication app=applicationList.get(i);
			if(packageInternal.equals(app.getApplicationPackage()))
			{
				status=true;
				break;
			}
		}		
		return status;
	}

}
