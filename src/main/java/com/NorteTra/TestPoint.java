package com.NorteTra;

/**
 * One test point: a position, a label, a note, and a colon-separated field group that is parsed
 * according to mode.
 */
public final class TestPoint
{
  public int channel;
  public int cellId;
  public int primaryId;
  public float primaryWeight;
  public int secondaryId;
  public float secondaryWeight;
  public int tertiaryId;
  public float xCoord = 0.0F;
  public float yCoord = 0.0F;
  public String note;
  public String label;
  public String rawFields;

  /**
   * Expects "x,y,fields,label,note". For example, "1.5,2.0,10:20,A,B" with mode 1 gives channel 10
   * and cellId 20. Errors are only logged; values set before the error are kept, and label and
   * note stay null if they were not reached.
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
      this.note = arrayOfString[4];
    } catch (Exception localException) {
    	localException.printStackTrace();
    }
  }

  public TestPoint(){
	    this.xCoord = 0.0F;
	    this.yCoord = 0.0F;
	    this.rawFields = " ";
	    this.label = " ";
	    this.note = " ";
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
    this.note = paramString3;
  }
  
  private void parseExtendedFields(String paramString)
  {
    String[] arrayOfString = paramString.split(":");
    
    // Order is id:weight:id:weight:id. A bad number stops parsing at that part, and earlier values
    // stay set.
    if(arrayOfString.length == 5){
      try {
        this.primaryId = Integer.parseInt(arrayOfString[0]);
        this.primaryWeight = Float.parseFloat(arrayOfString[1]);
        this.secondaryId = Integer.parseInt(arrayOfString[2]);
        this.secondaryWeight = Float.parseFloat(arrayOfString[3]);
        this.tertiaryId = Integer.parseInt(arrayOfString[4]);
      } catch (Exception localException) {
      	localException.printStackTrace();
      }
    }else{
    	// With any other part count, only the first part is read, and it is read outside the try.
    	this.primaryId = Integer.parseInt(arrayOfString[0]);
    }
  }

  private void parseSimpleFields(String paramString) {
    String[] arrayOfString = paramString.split(":");
    
    // Expects channel:cellId, for example "10:20".
    if(arrayOfString.length == 2){
      try {
        this.channel = Integer.parseInt(arrayOfString[0]);
        this.cellId = Integer.parseInt(arrayOfString[1]);
      } catch (Exception localException) {
      	localException.printStackTrace();
      }
    }else{
    	this.channel = Integer.parseInt(arrayOfString[0]);
    }
  }
}
