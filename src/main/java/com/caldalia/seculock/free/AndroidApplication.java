package com.caldalia.seculock.free;

/**
 * Entity mapped to table ANDROID_APPLICATION.
 */
public class AndroidApplication implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long profileId;
    private String applicationName;
    private String applicationPackage;
    private String applicationDescription;

    public AndroidApplication() {
    }

    public AndroidApplication(Long id, Long profileId, String applicationName, String applicationPackage, String applicationDescription) {
        this.id = id;
        this.profileId = profileId;
        this.applicationName = applicationName;
        this.applicationPackage = applicationPackage;
        this.applicationDescription = applicationDescription;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getProfileId() {
        return profileId;
    }

    public void setProfileId(Long profileId) {
        this.profileId = profileId;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getApplicationPackage() {
        return applicationPackage;
    }

    public void setApplicationPackage(String applicationPackage) {
        this.applicationPackage = applicationPackage;
    }

    public String getApplicationDescription() {
        return applicationDescription;
    }

    public void setApplicationDescription(String applicationDescription) {
        this.applicationDescription = applicationDescription;
    }

}
