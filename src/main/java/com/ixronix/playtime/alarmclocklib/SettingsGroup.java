package com.ixronix.playtime.alarmclocklib;

import android.content.SharedPreferences;

/**
 * Base for a named group of settings. Each pair is stored as a string under "groupName.pairName",
 * read lazily on first use and cached afterwards.
 */
public class SettingsGroup
{

  /**
   * Default passed to getString. A stored value equal to this text is treated as never set.
   */
  final String noString = "<VOID-NOSTRING>";

  // xyz todo, need to make sure group and settings names don't have dots in them
  SharedPreferences systemSettings;
  SharedPreferences.Editor editor;

  /**
   * One setting: either free text (isString) or a choice among allValues that is held as an index.
   */
  class SettingsPair
  {
    public boolean isString = false; // if true, the currString and defaultString must be used (allValues etc can be null)
    public boolean hasBeenRead = false; // false until reading from systemSettings. Otherwise, we only read it once
    public String name;
    public String currString; // contains systemSetting and after reading, the current value of the setting
    public String defaultString; // if these are setup, isString is true

    public String[] allValues; // all the possible values of the setting
    public int defaultValue; // index into allValues of the default value
    public int currValue; // contains systemSetting and after reading, the current value of the setting
    // A stored setting is a value string; it is mapped back to its index into allValues when read

    SettingsPair ( String name, String defaultString ) // non-switch ordered data, only strings
    {
      this.name = name;
      this.defaultString = defaultString;
      isString = true;
      hasBeenRead = false;
    }

    SettingsPair ( String name, String [] data, int defaultValue )
    {
      this.name = name;
      this.allValues = data;
      this.defaultValue = defaultValue;
      hasBeenRead = false;
    }


  };

  String groupName;
  int numPairs;
  SettingsPair [] settingsPair;
  public boolean isUsed=false;

  public int getNumPairs() { return numPairs; }
  public String getPairName ( int pairIndex )
  {
    // Only the upper bound is checked. A negative index fails at the array access instead.
    if ( pairIndex >= numPairs ) throw new IllegalArgumentException("pairIndex "+ Integer.toString(pairIndex)+" out of bounds");
    return groupName + "." + settingsPair[pairIndex].name;
  }
  public String getPairNameNoGroup ( int pairIndex )
  {
    if ( pairIndex >= numPairs ) throw new IllegalArgumentException("pairIndex "+ Integer.toString(pairIndex)+" out of bounds");
    return settingsPair[pairIndex].name;
  }

  /**
   * Returns the number of choices for a choice pair. String pairs throw.
   */
  public Integer getPairNumSettings( int pairIndex )
  {
    if ( settingsPair[pairIndex].isString )
      throw new IllegalArgumentException("icon not available on string type pairs");

    return settingsPair[pairIndex].allValues.length;
  }


  /**
   * After the first read this returns the cached text. Changes made to the preferences outside
   * this group are not seen.
   */
  private String getCurrString ( int pairIndex )
  {
    if ( settingsPair[pairIndex].hasBeenRead == true )
      return settingsPair[pairIndex].currString;

    // this pairValue has not been read, read it in .. as a string
    settingsPair[pairIndex].hasBeenRead = true;
    String readString = systemSettings.getString(getPairName(pairIndex), noString);

    if (readString.equals(noString)) // first time this is used
    {
      settingsPair[pairIndex].currString = settingsPair[pairIndex].defaultString;
    }
    else
    {
      settingsPair[pairIndex].currString = readString;
    }
    return settingsPair[pairIndex].currString;
  }

  private int getCurrValue ( int pairIndex )
  {
    if ( settingsPair[pairIndex].hasBeenRead == true )
      return settingsPair[pairIndex].currValue;

    // this pairValue has not been read, read it in ..
    settingsPair[pairIndex].hasBeenRead = true;
    String readString = systemSettings.getString(getPairName(pairIndex), noString);
    if ( readString.equals(noString) ) // first time this is used
    {
      settingsPair[pairIndex].currValue = settingsPair[pairIndex].defaultValue;
    }
    // Else, read as a string and convert to a numerical representation
    // for user list IE: ("Hi", "There", "Ya") ("There" will map to 1)
    else
    {
      // Need to convert to the proper index
      String [] choiceNames = settingsPair[pairIndex].allValues;
      boolean found = false;
      int i=0;
      int retInt = 0;
      // There is no early exit, so if allValues held a duplicate, the last match would win.
      for (String name: choiceNames)
      {
        if ( name.equals(readString) )
        {
          found = true;
          retInt = i;
        }
        i++;
      }
      // A stored name absent from allValues, e.g. after renaming an enum constant, is logged and
      // rejected.
      if ( found == false )
      {
        LogFile.dout ("trying to find: " +readString);
        for (String val: settingsPair[pairIndex].allValues) {LogFile.dout("val:"+val);}
        throw new IllegalArgumentException("pairValue "+ groupName + "." + settingsPair[pairIndex].name +" not found");
      }

      settingsPair[pairIndex].currValue = retInt;
    }
    return settingsPair[pairIndex].currValue;
  }

  public String getPairValue ( int pairIndex )
  {
    // Indices past the end return "" rather than throwing. getPairValueInt then reports that as a
    // non-integer.
    if ( pairIndex >= numPairs )
    {
      return "";
    }

    if ( settingsPair[pairIndex].isString == true )
    {
      return getCurrString(pairIndex);
    }
    return settingsPair[pairIndex].allValues[getCurrValue(pairIndex)];
  }

  public int getPairValueInt ( int pairIndex )
  {
    int val = 0;
    // Any parse failure, including on "", is rethrown as IllegalArgumentException.
    try { val = Integer.valueOf(getPairValue(pairIndex)); }
    catch (Exception ex) { throw new IllegalArgumentException("pairIndex "+ Integer.toString(pairIndex) + " must be an integer"); }
    return val;
  }

  public int getPairValIndex ( int pairIndex )
  {
    if ( settingsPair[pairIndex].isString == true )
    {
      throw new IllegalArgumentException("getPairIndex not valid for string type pairs");
    }
    return getCurrValue(pairIndex);
  }

  public void setPairNoCommit ( int pairIndex, String pairValue )
  { setPairInternal (pairIndex, pairValue, false); }
  public void setPairNoCommit ( int pairIndex, int newIndex )
  { setPairInternal (pairIndex, newIndex, false); }
  /**
   * apply() writes asynchronously. The cache already holds the new values before the write
   * finishes.
   */
  public void commit()
  { editor.apply(); }

  public void setPairInt ( int pairIndex, int pairValue )
  { setPairInternal (pairIndex, String.valueOf(pairValue), true); }
  public void setPairIntNoCommit ( int pairIndex, int pairValue )
  { setPairInternal (pairIndex, String.valueOf(pairValue), false); }
  public void setPair ( int pairIndex, String pairValue )
  { setPairInternal (pairIndex, pairValue, true); }
  public void setPair ( int pairIndex, int newIndex )
  { setPairInternal (pairIndex, newIndex, true); }

  /**
   * Updates the cache and stages the write. Without a commit, the value is visible in this object
   * but not yet saved.
   */
  private void setPairInternal ( int pairIndex, String pairValue, boolean commit )
  {
    if ( settingsPair[pairIndex].isString == false )
    {
      throw new IllegalArgumentException(settingsPair[pairIndex].name + "must be set to a string");
    }
    settingsPair[pairIndex].currString = pairValue;
    settingsPair[pairIndex].hasBeenRead = true;
    editor.putString(groupName+"."+settingsPair[pairIndex].name, pairValue);
    if (commit)
      commit();
  }

  private void setPairInternal ( int pairIndex, int newPairValue, boolean commit )
  {

    if ( settingsPair[pairIndex].isString == true )
    {
      throw new IllegalArgumentException(settingsPair[pairIndex].name + "must be set to an int");
    }
    // newPairValue must be a valid index into allValues. The text saved is
    // allValues[newPairValue], e.g. index 1 of onOff saves "off".
    settingsPair[pairIndex].currValue = newPairValue;
    settingsPair[pairIndex].hasBeenRead = true;
    editor.putString(groupName+"."+settingsPair[pairIndex].name, settingsPair[pairIndex].allValues[newPairValue]);
    if (commit)
      commit();
    return;
  }
}
