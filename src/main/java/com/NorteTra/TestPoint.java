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
    String[] parts = line.split(",");
    try
    {
      this.xCoord = Float.parseFloat(parts[0]);
      this.yCoord = Float.parseFloat(parts[1]);
      this.rawFields = parts[2];
      // Mode 2 reads five parts and mode 1 reads two; any other mode leaves the field group
      // unparsed.
      if (mode == 2)
    	  parseCdmaFields(this.rawFields);
      else if (mode == 1)
    	  parseGsmFields(this.rawFields);
      
      this.label = parts[3];
      this.time = parts[4];
    } catch (Exception e) {
    	e.printStackTrace();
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
  public TestPoint(String fields, String label, String time, int mode) {
    this.xCoord = 0.0F;
    this.yCoord = 0.0F;
    this.rawFields = fields;
    if (mode == 2)
    	parseCdmaFields(this.rawFields);
    else if (mode == 1)
    	parseGsmFields(this.rawFields);
    this.label = label;
    this.time = time;
  }
  
  private void parseCdmaFields(String fields)
  {
    String[] parts = fields.split(":");
    
    // Order is cdmaDbm:cdmaEcio:evdoDbm:evdoEcio:evdoSnr. A bad number stops parsing at that part,
    // and earlier values stay set.
    if(parts.length == 5){
      try {
        this.cdmaDbm = Integer.parseInt(parts[0]);
        this.cdmaEcio = Float.parseFloat(parts[1]);
        this.evdoDbm = Integer.parseInt(parts[2]);
        this.evdoEcio = Float.parseFloat(parts[3]);
        this.evdoSnr = Integer.parseInt(parts[4]);
      } catch (Exception e) {
      	e.printStackTrace();
      }
    }else{
    	// With any other part count, only the first part is read, and it is read outside the try.
    	this.cdmaDbm = Integer.parseInt(parts[0]);
    }
  }

  private void parseGsmFields(String fields) {
    String[] parts = fields.split(":");
    
    // Expects gsmDbm:gsmBer, for example "10:20".
    if(parts.length == 2){
      try {
        this.gsmDbm = Integer.parseInt(parts[0]);
        this.gsmBer = Integer.parseInt(parts[1]);
      } catch (Exception e) {
      	e.printStackTrace();
      }
    }else{
    	this.gsmDbm = Integer.parseInt(parts[0]);
    }
  }
}
