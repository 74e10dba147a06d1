package com.zenvetia.wps.go.main.utility;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders entries by their "data" value, ignoring case. Entries whose data is "#" or missing sort
 * last.
 */
public class EnglishComparator implements Comparator<HashMap<String, String>>{

    @Override
    public int compare(HashMap<String, String> lhs,HashMap<String, String> rhs) {
        if(lhs==rhs)
            return 0;
        String ltmpStr = lhs.get("data");
        String rtmpStr = rhs.get("data");
        // Such an entry on the right sorts after the left one, unless both are such entries.
        if( rhs == null || rtmpStr == null || (rtmpStr.toUpperCase().equals("#")) )
            return (lhs == null || ltmpStr == null || ltmpStr.toUpperCase().equals("#")) ? 0 : -1;
        else if( lhs == null || ltmpStr == null || (ltmpStr.toUpperCase().equals("#")) )
            return 1;

        // Do the regular word compare
        if (ltmpStr.equals(rtmpStr)){
            return 0;
        }else{
            // Example: "apple" before "Banana". Values differing only in case compare as 0.
            return ltmpStr.compareToIgnoreCase(rtmpStr);
        }
    }
}
