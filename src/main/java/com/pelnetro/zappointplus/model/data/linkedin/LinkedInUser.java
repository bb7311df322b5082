/*
 * Maps a profile JSON object into typed values with Gson, using plain strings for text such as
 * headline and summary and nested classes for the structured parts. Most lists share one shape, a
 * _total count plus a values array. They have getters but no setters, so their values come from
 * deserialization. Absent JSON keys leave references null and ints zero, so callers must check
 * each level before descending, as in getPositions().getValues()[i].getCompany().getName().
 */
package com.pelnetro.zappointplus.model.data.linkedin;

import com.google.gson.annotations.Expose;

/**
 * Inside this class, the simple names Date, Position and Positions mean the nested classes, not
 * java.util.Date or the top-level Position and Positions of this package. Educations, by contrast,
 * refers to the top-level class.
 */
public class LinkedInUser {
    @Expose
    String id;
    @Expose
    PictureUrl pictureUrls;
    @Expose
    String associations;
    @Expose
    String publicProfileUrl;
    @Expose
    Skills skills;
    @Expose
    Certifications certifications;
    @Expose
    Patents patents;
    /**
     * The list sits two levels deep, at getVolunteer().getVolunteerExperiences().getValues().
     */
    @Expose
    Volunteers volunteer;
    @Expose
    HonorsAwards honorsAwards;
    @Expose
    Publications publications;
    @Expose
    Educations educations;
    @Expose
    String emailAddress;
    @Expose
    String formattedName;
    /**
     * Uses the nested Date, whose getters return the month, day and year ints.
     */
    @Expose
    Date dateOfBirth;
    @Expose
    String industry;
    @Expose
    String headline;
    @Expose
    Languages languages;
    @Expose
    String mainAddress;
    /**
     * Location arrives as a BasicObject, so its text is read with getLocation().getName().
     */
    @Expose
    BasicObject location;
    @Expose
    Positions positions;
    @Expose
    String summary;
    @Expose
    Phones phoneNumbers;
    @Expose
    String specialties;
    @Expose
    String interests;

    public String getId() {
        return id;
    }

    public PictureUrl getPictureUrls() {
        return pictureUrls;
    }

    public String getAssociations() {
        return associations;
    }

    public String getPublicProfileUrl() {
        return publicProfileUrl;
    }

    public Skills getSkills() {
        return skills;
    }

    public Certifications getCertifications() {
        return certifications;
    }

    public Patents getPatents() {
        return patents;
    }

    public Volunteers getVolunteer() {
        return volunteer;
    }

    public HonorsAwards getHonorsAwards() {
        return honorsAwards;
    }

    public Publications getPublications() {
        return publications;
    }

    public Educations getEducations() {
        return educations;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getFormattedName() {
        return formattedName;
    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }

    public String getIndustry() {
        return industry;
    }

    public String getHeadline() {
        return headline;
    }

    public Languages getLanguages() {
        return languages;
    }

    public String getMainAddress() {
        return mainAddress;
    }

    public BasicObject getLocation() {
        return location;
    }

    public Positions getPositions() {
        return positions;
    }

    public String getSummary() {
        return summary;
    }

    public Phones getPhoneNumbers() {
        return phoneNumbers;
    }

    public String getSpecialties() {
        return specialties;
    }

    public String getInterests() {
        return interests;
    }

    /**
     * Each part is zero when its key is missing, so a date given only as month and year reads back
     * with day 0.
     */
    public static class Date {
        @Expose
        int month;
        @Expose
        int day;
        @Expose
        int year;

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }

        public int getYear() {
            return year;
        }
    }

    /**
     * Gson matches field names, so the current-position flag comes from the JSON key isCurrent and
     * is false when that key is absent.
     */
    public static class Position {
        @Expose
        long id;
        @Expose
        String title;
        @Expose
        Date startDate;
        @Expose
        boolean isCurrent;
        @Expose
        BasicObject company;

        public BasicObject getCompany() {
            return company;
        }

        public long getId() {
            return id;
        }

        public boolean isCurrent() {
            return isCurrent;
        }

        public String getTitle() {
            return title;
        }

        public Date getStartDate() {
            return startDate;
        }
    }

    /**
     * _total is the count reported in the JSON and is not checked against values.length. values is
     * null when its key is missing.
     */
    public static class Positions {
        @Expose
        int _total;
        @Expose
        Position[] values;

        public Position[] getValues() {
            return values;
        }

        public int get_total() {
            return _total;
        }
    }

    /**
     * Shared by location, company, language, volunteer organization, honors, certifications and
     * skills. Only name has a getter, and id has none here.
     */
    public static class BasicObject {
        @Expose
        String id;
        @Expose
        String name;

        public String getName() {
            return name;
        }
    }

    /**
     * Each entry wraps its name one level down, at getLanguage().getName().
     */
    public static class Language {
        @Expose
        BasicObject language;

        public BasicObject getLanguage() {
            return language;
        }
    }

    public static class Languages {
        @Expose
        int _total;
        @Expose
        Language[] values;

        public int get_total() {
            return _total;
        }

        public Language[] getValues() {
            return values;
        }
    }

    /**
     * Shared by publications and patents. title and summary are public, while id and date have no
     * accessors here.
     */
    public static class TitleObject {
        @Expose
        long id;
        @Expose
        public String title;
        @Expose
        public String summary;
        @Expose
        Date date;
    }

    /**
     * values is public here as well as reachable through its getter, while in Patents it is
     * package-private.
     */
    public static class Publications {
        @Expose
        int _total;
        @Expose
        public TitleObject[] values;

        public int get_total() {
            return _total;
        }

        public TitleObject[] getValues() {
            return values;
        }
    }

    public static class Patents {
        @Expose
        int _total;
        @Expose
        TitleObject[] values;

        public TitleObject[] getValues() {
            return values;
        }

        public int get_total() {
            return _total;
        }
    }

    /**
     * Has the same _total-plus-values shape as the other lists, reached through Volunteers.
     */
    public static class VolunteerExperiences {
        @Expose
        int _total;
        @Expose
        Volunteer[] values;

        public Volunteer[] getValues() {
            return values;
        }

        public int get_total() {
            return _total;
        }
    }

    public static class Volunteers {
        @Expose
        VolunteerExperiences volunteerExperiences;

        public VolunteerExperiences getVolunteerExperiences() {
            return volunteerExperiences;
        }
    }

    /**
     * organization is a BasicObject, so its name is getOrganization().getName().
     */
    public static class Volunteer {
        @Expose
        long id;
        @Expose
        BasicObject organization;
        @Expose
        String role;

        public String getRole() {
            return role;
        }

        public long getId() {
            return id;
        }

        public BasicObject getOrganization() {
            return organization;
        }
    }

    public static class HonorsAwards {
        @Expose
        int _total;
        @Expose
        BasicObject[] values;

        public BasicObject[] getValues() {
            return values;
        }

        public int get_total() {
            return _total;
        }
    }

    public static class Certifications {
        @Expose
        int _total;
        @Expose
        BasicObject[] values;

        public int get_total() {
            return _total;
        }

        public BasicObject[] getValues() {
            return values;
        }
    }

    /**
     * Holds picture URLs as plain strings with no count field, unlike the other lists.
     */
    public static class PictureUrl {
        @Expose
        String[] values;

        public String[] getValues() {
            return values;
        }
    }

    public static class Skills {
        @Expose
        int _total;
        @Expose
        Skill[] values;

        public Skill[] getValues() {
            return values;
        }

        public int get_total() {
            return _total;
        }
    }

    /**
     * The skill name sits one level down, at getSkill().getName().
     */
    public static class Skill {
        @Expose
        String id;
        @Expose
        BasicObject skill;

        public String getId() {
            return id;
        }

        public BasicObject getSkill() {
            return skill;
        }
    }

    /**
     * Each Phone pairs a number with a type string, and both stay null when missing.
     */
    public static class Phones {
        @Expose
        int _total;
        @Expose
        Phone[] values;

        public int get_total() {
            return _total;
        }

        public Phone[] getValues() {
            return values;
        }
    }

    public static class Phone {
        @Expose
        String phoneNumber;
        @Expose
        String phoneType;

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getPhoneType() {
            return phoneType;
        }
    }
}
