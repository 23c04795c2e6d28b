/*
 * Holds one breed record from the Dogs table: text fields such as name, origin and description, an
 * availability value, integer Fetch_ and Gr_ columns, and a score that callers assign.
 * buildFromCursor fills a new Breed by reading the cursor's current row column by column, so the
 * cursor must already sit on a row before the call. Everything else is plain getters and setters
 * over private fields with no validation, so a Breed stays mutable after it is built and is shared
 * by reference.
 */
package com.alvania.perfectdoglib.models;

import android.database.Cursor;

public class Breed {
    /**
     * Primary key taken from the _id column; BrariLixDatabase.getBreedById looks rows up by this
     * same value.
     */
    private int     id;
    private String  breedName;
    private String  altName;
    /**
     * Kept as the raw integer from IsAvailable rather than a boolean, and exposed as an int by
     * getAvailable and setAvailable.
     */
    private int     isAvailable;
    private String  photoURL;
    private String  iconURL;
    private String  funFact;
    private String  breedGroup;
    private String  breedOrigin;
    private String  breedSize;
    private String  breedDescription;
    private String  breedWeight;
    private String  lifeExpectancy;
    /**
     * The nine fetch fields hold the Fetch_ column values; their order here differs from the order
     * buildFromCursor reads them, which has no effect because each is read by name.
     */
    private int     fetchSize;
    private int     fetchClimate;
    private int     fetchTrainability;
    private int     fetchLivingSpace;
    private int     fetchActivityLevel;
    private int     fetchDisposition;
    private int     fetchShedding;
    private int     fetchKids;
    private int     fetchProtection;
    /**
     * Each of these holds one Gr_ column, named after the column without its prefix; this class
     * stores the values but never interprets them.
     */
    private int     grLarge;
    private int     grMedium;
    private int     grSmall;
    private int     grTailCu;
    private int     grTailSh;
    private int     grFacePi;
    private int     grNosePo;
    private int     grHeadSq;
    private int     grCoatFl;
    private int     grCoatLo;
    private int     grCoatCu;
    private int     grCoatWi;
    private int     grCoatSm;
    private int     grCoatSp;
    private int     grCoatWh;
    private int     grCoatBl;
    private int     grLegsSt;
    private int     grBodySk;
    private int     grEarsFl;
    private int     grEarsPo;
    private int     grBFS;
    private int     grPower;
    private int     grNoseLo;
    private int     grHeadBg;
    /**
     * Being a boxed Integer, it starts as null, unlike the int fields, which start at 0.
     */
    private Integer currentScore;

    /**
     * Builds a new Breed from the cursor's current row without moving or closing the cursor; the
     * caller keeps ownership, as getBreedById shows by calling moveToFirst before and close after.
     * The cursor's query must include every column named below.
     */
    public static Breed buildFromCursor(Cursor cursor)
    {
        Breed returnBreed = new Breed();

        // getColumnIndex returns -1 when a name is not among the cursor's columns, and reading
        // index -1 throws, so a query that omits any of these columns fails here rather than
        // leaving a default.
        returnBreed.id = cursor.getInt(cursor.getColumnIndex("_id"));
        returnBreed.isAvailable = cursor.getInt(cursor.getColumnIndex("IsAvailable"));
        // Text columns are read with getString and stored as given, with no trimming or parsing.
        returnBreed.photoURL = cursor.getString(cursor.getColumnIndex("PhotoURL"));
        returnBreed.breedName = cursor.getString(cursor.getColumnIndex("BreedName"));
        // The OtherName column lands in altName, one of the places where field and column names
        // differ.
        returnBreed.altName = cursor.getString(cursor.getColumnIndex("OtherName"));
        returnBreed.iconURL = cursor.getString(cursor.getColumnIndex("IconURL"));
        returnBreed.breedGroup = cursor.getString(cursor.getColumnIndex("BreedGroup"));
        returnBreed.breedOrigin = cursor.getString(cursor.getColumnIndex("BreedOrigin"));
        returnBreed.breedSize = cursor.getString(cursor.getColumnIndex("BreedSize"));
        returnBreed.breedDescription = cursor.getString(cursor.getColumnIndex("BreedDescription"));
        returnBreed.breedWeight = cursor.getString(cursor.getColumnIndex("BreedWeight"));
        returnBreed.lifeExpectancy = cursor.getString(cursor.getColumnIndex("LifeExpectancy"));
        returnBreed.funFact = cursor.getString(cursor.getColumnIndex("FunFact"));
        // Integer columns are read with getInt into int fields and kept as read, with no range
        // check.
        returnBreed.fetchClimate = cursor.getInt(cursor.getColumnIndex("Fetch_Climate"));
        returnBreed.fetchDisposition = cursor.getInt(cursor.getColumnIndex("Fetch_Disposition"));
        returnBreed.fetchSize = cursor.getInt(cursor.getColumnIndex("Fetch_Size"));
        returnBreed.fetchTrainability = cursor.getInt(cursor.getColumnIndex("Fetch_Trainability"));
        returnBreed.fetchLivingSpace = cursor.getInt(cursor.getColumnIndex("Fetch_LivingSpace"));
        returnBreed.fetchActivityLevel = cursor.getInt(cursor.getColumnIndex("Fetch_ActivityLevel"));
        returnBreed.fetchShedding = cursor.getInt(cursor.getColumnIndex("Fetch_Shedding"));
        returnBreed.fetchKids = cursor.getInt(cursor.getColumnIndex("Fetch_Kids"));
        returnBreed.fetchProtection = cursor.getInt(cursor.getColumnIndex("Fetch_Protection"));
        // From here each Gr_ column maps to the field with the same suffix in camel case.
        returnBreed.grLarge = cursor.getInt(cursor.getColumnIndex("Gr_Large"));
        returnBreed.grMedium =  cursor.getInt(cursor.getColumnIndex("Gr_Medium"));
        returnBreed.grSmall = cursor.getInt(cursor.getColumnIndex("Gr_Small"));
        returnBreed.grTailCu = cursor.getInt(cursor.getColumnIndex("Gr_TailCu"));
        returnBreed.grTailSh = cursor.getInt(cursor.getColumnIndex("Gr_TailSh"));
        returnBreed.grFacePi = cursor.getInt(cursor.getColumnIndex("Gr_FacePi"));
        returnBreed.grNosePo = cursor.getInt(cursor.getColumnIndex("Gr_NosePo"));
        returnBreed.grHeadSq = cursor.getInt(cursor.getColumnIndex("Gr_HeadSq"));
        returnBreed.grCoatFl = cursor.getInt(cursor.getColumnIndex("Gr_CoatFl"));
        returnBreed.grCoatLo = cursor.getInt(cursor.getColumnIndex("Gr_CoatLo"));
        returnBreed.grCoatCu = cursor.getInt(cursor.getColumnIndex("Gr_CoatCu"));
        // This name and Gr_bodySk have a lower-case letter after Gr_, unlike the other Gr_ names;
        // these strings are what the lookup uses, so any rename in the table must be mirrored
        // here.
        returnBreed.grCoatWi = cursor.getInt(cursor.getColumnIndex("Gr_coatWi"));
        returnBreed.grCoatSm = cursor.getInt(cursor.getColumnIndex("Gr_CoatSm"));
        returnBreed.grCoatSp = cursor.getInt(cursor.getColumnIndex("Gr_CoatSp"));
        returnBreed.grCoatWh = cursor.getInt(cursor.getColumnIndex("Gr_CoatWh"));
        returnBreed.grCoatBl = cursor.getInt(cursor.getColumnIndex("Gr_CoatBl"));
        returnBreed.grLegsSt = cursor.getInt(cursor.getColumnIndex("Gr_LegsSt"));
        returnBreed.grBodySk = cursor.getInt(cursor.getColumnIndex("Gr_bodySk"));
        returnBreed.grEarsFl = cursor.getInt(cursor.getColumnIndex("Gr_EarsFl"));
        returnBreed.grEarsPo = cursor.getInt(cursor.getColumnIndex("Gr_EarsPo"));
        returnBreed.grBFS = cursor.getInt(cursor.getColumnIndex("Gr_BFS"));
        returnBreed.grPower = cursor.getInt(cursor.getColumnIndex("Gr_Power"));
        returnBreed.grNoseLo = cursor.getInt(cursor.getColumnIndex("Gr_NoseLo"));
        // Reads 46 columns in all; currentScore is left unset.
        returnBreed.grHeadBg = cursor.getInt(cursor.getColumnIndex("Gr_HeadBg"));

        // The returned object holds no reference to the cursor, so it stays usable after the
        // caller closes it.
        return returnBreed;
    }

    /**
     * Plain accessors follow: each getter returns the field as stored and each setter overwrites
     * it with no check, so null strings and any int value are accepted.
     */
    public String getBreedGroup() {
        return breedGroup;
    }

    public void setBreedGroup(String breedGroup) {
        this.breedGroup = breedGroup;
    }

    public String getBreedOrigin() {
        return breedOrigin;
    }

    public void setBreedOrigin(String breedOrigin) {
        this.breedOrigin = breedOrigin;
    }

    public String getBreedSize() {
        return breedSize;
    }

    public void setBreedSize(String breedSize) {
        this.breedSize = breedSize;
    }

    public String getBreedDescription() {
        return breedDescription;
    }

    public void setBreedDescription(String breedDescription) {
        this.breedDescription = breedDescription;
    }

    public String getBreedWeight() {
        return breedWeight;
    }

    public void setBreedWeight(String breedWeight) {
        this.breedWeight = breedWeight;
    }

    public String getLifeExpectancy() {
        return lifeExpectancy;
    }

    public void setLifeExpectancy(String lifeExpectancy) {
        this.lifeExpectancy = lifeExpectancy;
    }

    /**
     * The fetch accessors pass the integers read from the Fetch_ columns through unchanged.
     */
    public int getFetchSize() {
        return fetchSize;
    }

    public void setFetchSize(int fetchSize) {
        this.fetchSize = fetchSize;
    }

    public int getFetchClimate() {
        return fetchClimate;
    }

    public void setFetchClimate(int fetchClimate) {
        this.fetchClimate = fetchClimate;
    }

    public int getFetchTrainability() {
        return fetchTrainability;
    }

    public void setFetchTrainability(int fetchTrainability) {
        this.fetchTrainability = fetchTrainability;
    }

    public int getFetchLivingSpace() {
        return fetchLivingSpace;
    }

    public void setFetchLivingSpace(int fetchLivingSpace) {
        this.fetchLivingSpace = fetchLivingSpace;
    }

    public int getFetchActivityLevel() {
        return fetchActivityLevel;
    }

    public void setFetchActivityLevel(int fetchActivityLevel) {
        this.fetchActivityLevel = fetchActivityLevel;
    }

    public int getFetchDisposition() {
        return fetchDisposition;
    }

    public void setFetchDisposition(int fetchDisposition) {
        this.fetchDisposition = fetchDisposition;
    }

    public int getFetchShedding() {
        return fetchShedding;
    }

    public void setFetchShedding(int fetchShedding) {
        this.fetchShedding = fetchShedding;
    }

    public int getFetchKids() {
        return fetchKids;
    }

    public void setFetchKids(int fetchKids) {
        this.fetchKids = fetchKids;
    }

    public int getFetchProtection() {
        return fetchProtection;
    }

    public void setFetchProtection(int fetchProtection) {
        this.fetchProtection = fetchProtection;
    }

    /**
     * The Gr_ accessors likewise return and replace the stored integers with no conversion.
     */
    public int getGrLarge() {
        return grLarge;
    }

    public void setGrLarge(int grLarge) {
        this.grLarge = grLarge;
    }

    public int getGrMedium() {
        return grMedium;
    }

    public void setGrMedium(int grMedium) {
        this.grMedium = grMedium;
    }

    public int getGrSmall() {
        return grSmall;
    }

    public void setGrSmall(int grSmall) {
        this.grSmall = grSmall;
    }

    public int getGrTailCu() {
        return grTailCu;
    }

    public void setGrTailCu(int grTailCu) {
        this.grTailCu = grTailCu;
    }

    public int getGrTailSh() {
        return grTailSh;
    }

    public void setGrTailSh(int grTailSh) {
        this.grTailSh = grTailSh;
    }

    public int getGrFacePi() {
        return grFacePi;
    }

    public void setGrFacePi(int grFacePi) {
        this.grFacePi = grFacePi;
    }

    public int getGrNosePo() {
        return grNosePo;
    }

    public void setGrNosePo(int grNosePo) {
        this.grNosePo = grNosePo;
    }

    public int getGrHeadSq() {
        return grHeadSq;
    }

    public void setGrHeadSq(int grHeadSq) {
        this.grHeadSq = grHeadSq;
    }

    public int getGrCoatFl() {
        return grCoatFl;
    }

    public void setGrCoatFl(int grCoatFl) {
        this.grCoatFl = grCoatFl;
    }

    public int getGrCoatLo() {
        return grCoatLo;
    }

    public void setGrCoatLo(int grCoatLo) {
        this.grCoatLo = grCoatLo;
    }

    public int getGrCoatCu() {
        return grCoatCu;
    }

    public void setGrCoatCu(int grCoatCu) {
        this.grCoatCu = grCoatCu;
    }

    public int getGrCoatWi() {
        return grCoatWi;
    }

    public void setGrCoatWi(int grCoatWi) {
        this.grCoatWi = grCoatWi;
    }

    public int getGrCoatSm() {
        return grCoatSm;
    }

    public void setGrCoatSm(int grCoatSm) {
        this.grCoatSm = grCoatSm;
    }

    public int getGrCoatSp() {
        return grCoatSp;
    }

    public void setGrCoatSp(int grCoatSp) {
        this.grCoatSp = grCoatSp;
    }

    public int getGrCoatWh() {
        return grCoatWh;
    }

    public void setGrCoatWh(int grCoatWh) {
        this.grCoatWh = grCoatWh;
    }

    public int getGrCoatBl() {
        return grCoatBl;
    }

    public void setGrCoatBl(int grCoatBl) {
        this.grCoatBl = grCoatBl;
    }

    public int getGrLegsSt() {
        return grLegsSt;
    }

    public void setGrLegsSt(int grLegsSt) {
        this.grLegsSt = grLegsSt;
    }

    public int getGrBodySk() {
        return grBodySk;
    }

    public void setGrBodySk(int grBodySk) {
        this.grBodySk = grBodySk;
    }

    public int getGrEarsFl() {
        return grEarsFl;
    }

    public void setGrEarsFl(int grEarsFl) {
        this.grEarsFl = grEarsFl;
    }

    public int getGrEarsPo() {
        return grEarsPo;
    }

    public void setGrEarsPo(int grEarsPo) {
        this.grEarsPo = grEarsPo;
    }

    public int getGrBFS() {
        return grBFS;
    }

    public void setGrBFS(int grBFS) {
        this.grBFS = grBFS;
    }

    public int getGrPower() {
        return grPower;
    }

    public void setGrPower(int grPower) {
        this.grPower = grPower;
    }

    public int getGrNoseLo() {
        return grNoseLo;
    }

    public void setGrNoseLo(int grNoseLo) {
        this.grNoseLo = grNoseLo;
    }

    public int getGrHeadBg() {
        return grHeadBg;
    }

    public void setGrHeadBg(int grHeadBg) {
        this.grHeadBg = grHeadBg;
    }

    /**
     * Named without the is prefix, but reads and writes the isAvailable field as an int.
     */
    public int getAvailable() {
        return isAvailable;
    }

    public void setAvailable(int available) {
        isAvailable = available;
    }

    /**
     * Changing the id alters only this object; nothing in this class writes it back to the Dogs
     * table.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * photoURL and iconURL keep the strings from PhotoURL and IconURL; nothing in this class loads
     * or checks them.
     */
    public String getPhotoURL() {
        return photoURL;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    public String getBreedName() {
        return breedName;
    }

    public void setBreedName(String breedName) {
        this.breedName = breedName;
    }

    public String getAltName() {
        return altName;
    }

    public void setAltName(String altName) {
        this.altName = altName;
    }

    public String getIconURL() {
        return iconURL;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    /**
     * Returns the FunFact text read by buildFromCursor, or null on a Breed created with new
     * Breed() and never filled.
     */
    public String getFunFact() {
        return funFact;
    }

    /**
     * Returns null until setCurrentScore is called on this object, so unboxing the result into an
     * int before then throws a NullPointerException.
     */
    public Integer getCurrentScore() {
        return currentScore;
    }

    /**
     * Accepts null, which puts the score back into the unset state that getCurrentScore reports.
     */
    public void setCurrentScore(Integer currentScore) {
        this.currentScore = currentScore;
    }
}
