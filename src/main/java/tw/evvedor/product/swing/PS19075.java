/*
 * Defines a P100-derived product that exchanges seven comma-separated fields instead of the
 * table-driven UART format. decodeParameter fills values from the fields and packs fields 1 and 2
 * into value 1, so value 2 keeps its default. encodeParameter writes the same seven fields back.
 */
package tw.evvedor.product.swing;

import android.content.res.Resources;

import tw.evvedor.product.PkParameter;

import unnamed.Logger2;

public class PS19075 extends P100{
	public PS19075(){
        mUartVersion = 1;

		mParameters = new PkParameter[]{
				new PkParameter(2131820929, 2130903196, 0, 6, 0, 0, 0),
				new PkParameter(2131820900, 2130903148, 0, 6, 0, 0, 0),
				new PkParameter(2131820900, 2130903148, 4, 6, 0, 0, 0),
				new PkParameter(2131820845, 2130903109, 0, 1, 0, 0, 0),
				new PkParameter(2131820918, 2130903109, 0, 6, 0, 0, 0),
				new PkParameter(2131820943, 2130903217, 0, 6, 0, 0, 0),
				new PkParameter(2131820903, 2130903162, 0, 6, 0, 0, 0),
				new PkParameter(2131820956, 2130903098, 10, 6, 0, 0, 0),
				new PkParameter(2131820633, 2130903098, 12, 6, 0, 0, 0),
				new PkParameter(2131821361, 2130903098, 13, 1, 0, 0, 0),
				new PkParameter(2131821360, 2130903098, 14, 6, 0, 0, 0)
		};
        // No extra arrays are given, so the table gains no system learn or system config entries.
        mParameters = concatAll(mParameters, new PkParameter[0][]);
	}

	@Override
    public int[] decodeParameter(String val) {
        int result[] = getOptionDefaultValues();
        // The first character is dropped before splitting. The rest must yield exactly seven
        // fields, or the defaults are returned unchanged.
        val = val.substring(1);
        String[] items = val.split(",");
        if ( items.length != 7 ) {
        	Logger2.log();
            return result;
        }
        // value 1 is sent as two fields (items 1 and 2)
        for (int i = 0; i < 7; i++) {
        	int j = i;
        	switch(j) {
	        	case 1:
	        		// Example: fields "3" and "1" give (3<<1)+1 = 7. A non-numeric field throws
	        		// NumberFormatException out of the method.
	        		result[i] = (Integer.parseInt( items[i] ) << 1 ) + Integer.parseInt( items[i+1] );
	        		break;
	        	case 2:
	        		break;
	        	default:
	        		// Indices 0 and 3 to 6 have their offset removed. Indices 7 to 10 keep their
	        		// defaults.
	        		result[i] = Integer.parseInt( items[i] ) - getOptionDefaultOffset(i);
        	}
        }
        return result;
    }

	@Override
	public String encodeParameter(int[] val, Resources res) {
	    String result = "";
	    for (int i = 0; i < 7; i++) {
	    	int j = i;
	    	switch(j) {
	    		case 0:
	    			result += "";
	    			result += val[i] + getOptionDefaultOffset(i);
	    			break;
	    		case 1:
	    			// value 1 is split into its high bits and its lowest bit
	    			result += ",";
	    			result += (val[1] >> 1);
	    			result += ",";
	    			// Example: value 7 is written as ",3,1", which is the inverse of the decode
	    			// packing.
	    			result += (val[1] & 1 );
	    			break;
	        	case 2:
	        		break;
	        	default:
	    			result += ",";
	    			result += val[i] + getOptionDefaultOffset(i);
	    			break;
	    	}
	    }
	    // Any extra result text is appended after the seven fields.
	    result += getExtResult()!=null?getExtResult():"";
	    return result;
	}

	/**
	 * 8 is the value of View.GONE.
	 */
	@Override
	public int extDevBtnVisible(){ return 8; }

}
