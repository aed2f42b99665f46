package com.caldalia.seculock.free;

/**
 * Entity mapped to table PROFILE.
 */
public class Profile implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String profileName;

    public Profile() {
    }

    public Profile(Long id, String profileName) {
        this.id = id;
        this.profileName = profileName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

}
