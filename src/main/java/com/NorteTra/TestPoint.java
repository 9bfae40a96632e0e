package com.NorteTra;

/**
 * One test point: a position, a label, a time, and a colon-separated field group that is parsed
 * according to mode.
 */
public final class TestPoint
{
  public int gsmDbm;
  public int gsmBer;
  public int cdmaDbm;
  public float cdmaEcio;
  public int evdoDbm;
  public float evdoEcio;
  public int evdoSnr;
  public float xCoord = 0.0F;
  public float yCoord = 0.0F;
  public String time;
  public String label;
  public String rawFields;

  /**
   * Expects "x,y,fields,label,time". For example, "1.5,2.0,10:20,A,B" with mode 1 gives gsmDbm 10
   * and gsmBer 20. Errors are only logged; values set before the error are kept, and label and
   * time stay null if they were not reached.
   */
  public TestPoint(String line, int mode)
  {
    String[] arrayOfString = line.split(",");
    try
    {
      this.xCoord = Float.parseFloat(arrayOfString[0]);
      this.yCoord = Float.parseFloat(arrayOfString[1]);
      this.rawFields = arrayOfString[2];
      // Mode 2 reads five parts and mode 1 reads two; any other mode leaves the field group
      // unparsed.
      if (mode == 2)
    	  parseExtendedFields(this.rawFields);
      else if (mode == 1)
    	  parseSimpleFields(this.rawFields);
      
      this.label = arrayOfString[3];
      this.time = arrayOfString[4];
    } catch (Exception localException) {
    	localException.printStackTrace();
    }
  }

  public TestPoint(){
	    this.xCoord = 0.0F;
	    this.yCoord = 0.0F;
	    this.rawFields = " ";
	    this.label = " ";
	    this.time = " ";
  }

  /**
   * Here a bad first part in the field group throws out of the constructor instead of being
   * logged.
   */
  public TestPoint(String paramString1, String paramString2, String paramString3, int mode) {
    this.xCoord = 0.0F;
    this.yCoord = 0.0F;
    this.rawFields = paramString1;
    if (mode == 2)
    	parseExtendedFields(this.rawFields);
    else if (mode == 1)
    	parseSimpleFields(this.rawFields);
    this.label = paramString2;
    this.time = paramString3;
  }
  
  private void parseExtendedFields(String paramString)
  {
    String[] arrayOfString = paramString.split(":");
    
    // Order is cdmaDbm:cdmaEcio:evdoDbm:evdoEcio:evdoSnr. A bad number stops parsing at that part,
    // and earlier values stay set.
    if(arrayOfString.length == 5){
      try {
        this.cdmaDbm = Integer.parseInt(arrayOfString[0]);
        this.cdmaEcio = Float.parseFloat(arrayOfString[1]);
        this.evdoDbm = Integer.parseInt(arrayOfString[2]);
        this.evdoEcio = Float.parseFloat(arrayOfString[3]);
        this.evdoSnr = Integer.parseInt(arrayOfString[4]);
      } catch (Exception localException) {
      	localException.printStackTrace();
      }
    }else{
    	// With any other part count, only the first part is read, and it is read outside the try.
    	this.cdmaDbm = Integer.parseInt(arrayOfString[0]);
    }
  }

  private void parseSimpleFields(String paramString) {
    String[] arrayOfString = paramString.split(":");
    
    // Expects gsmDbm:gsmBer, for example "10:20".
    if(arrayOfString.length == 2){
      try {
        this.gsmDbm = Integer.parseInt(arrayOfString[0]);
        this.gsmBer = Integer.parseInt(arrayOfString[1]);
      } catch (Exception localException) {
      	localException.printStackTrace();
      }
    }else{
    	this.gsmDbm = Integer.parseInt(arrayOfString[0]);
    }
  }
}
