/*
 * When run, converts payload to a JSON array, collects the array's keys and hands both with the
 * context to ReportHelper.report; a null array is only logged as empty. Any Throwable raised
 * during the run is caught and discarded, so failures never reach the executing thread.
 */
package unnamed;

import android.content.Context;

import java.util.Set;

import org.json.JSONArray;

//数据上报任务
public final class DataReportTask implements Runnable {

    public final Object payload;//数据

    public final Context appContext;


    public DataReportTask(Object payload, Context appContext) {
        this.payload = payload;
        this.appContext = appContext;
    }

    @Override
    public final void run() {
        try {
            JSONArray jsonArray=ReportHelper.toJsonArray(this.payload);
            if(jsonArray!=null){
                Set keys=ReportHelper.collectKeys(jsonArray);
               ReportHelper.report(this.appContext,jsonArray,keys);
            }else{
               Logger4.warn("ReportUtils","data"+this.payload+" is empty");
            }

        }catch (Throwable ignored){

        }
    }
}
