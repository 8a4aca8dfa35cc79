/*
 * Logs elapsed milliseconds at debug level. Callers record System.currentTimeMillis() first, and
 * may check isElapseEnable to skip the timing work.
 */
package com.eldanex.vas.communication.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerformanceTool {
    private static final Logger logger = LoggerFactory.getLogger(PerformanceTool.class);

    public static void elapse(long startTime, Object... objs) {
        if (logger.isDebugEnabled()) {
            long endTime = System.currentTimeMillis();
            StringBuilder builder = new StringBuilder();
            if (objs != null) {
                for (Object obj : objs) {
                    builder.append(obj).append(" ");
                }
            }
            // Example: objs ("query", 5), startTime 1000 and now 1250 give "query 5 cost 250ms".
            builder.append("cost ").append(endTime - startTime).append("ms");
            logger.debug(builder.toString());
        }
    }

    public static boolean isElapseEnable() {
        return logger.isDebugEnabled();
    }
}
