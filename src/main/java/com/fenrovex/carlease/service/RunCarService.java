/*
 * Works on the current drive record using the inherited drivereportId and terminal fields.
 * TravelReport and over each build a request from those two fields and send it through
 * interfaceApi, with the result delivered to the caller's listener. The three stop-temp methods
 * pass terminal to the inherited baseDAO to set, clear or read a local temporary-stop flag.
 */
package com.fenrovex.carlease.service;

import android.app.Activity;

import com.fenrovex.carlease.api.vo.car.OverRequest;
import com.fenrovex.carlease.api.vo.car.OverResponse;
import com.fenrovex.carlease.api.vo.car.TravelReportRequest;
import com.fenrovex.carlease.api.vo.car.TravelReportResponse;
import com.fenrovex.carlease.util.OnHttpStateListener;

public class RunCarService extends BaseService {
	public RunCarService(Activity self){
		super(self);
	}
	
	/**
	 *走车前上报信息查询
	 * @param who
	 */
	public void TravelReport(OnHttpStateListener<TravelReportResponse> who){
		TravelReportRequest tra = new TravelReportRequest();
		// Takes no arguments, so the request uses whatever drivereportId and terminal hold at the
		// moment of the call.
		tra.setDrivereportId(drivereportId);
		tra.setTerminal(terminal);
		interfaceApi.phoneCar_TravelReport(tra, who);
	}
	
	/**
	 * 结束走车
	 * @param who
	 */
	public void over(OnHttpStateListener<OverResponse> who){
		OverRequest tra = new OverRequest();
		tra.setDrivereportId(drivereportId);
		tra.setTerminal(terminal);
		interfaceApi.phoneCar_over(tra, who);
	}
	
	
	/**
	 * 保存车辆临时停车状态
	 */
	public void saveCarRunStateByStopTemp(){
		// Keyed by terminal alone, so clearCarRunStateByStopTemp and isCarRunStateByStopTemp act
		// on the same flag only while terminal keeps the same value.
		baseDAO.saveCarRunStateByStopTemp(terminal);
	}
	/**
	 * 清除车辆临时停车状态
	 */
	public void clearCarRunStateByStopTemp(){
		baseDAO.clearCarRunStateByStopTemp(terminal);
	}
	/**
	 * 是否是临时停车状态
	 */
	public boolean isCarRunStateByStopTemp(){
		return baseDAO.isCarRunStateByStopTemp(terminal);
	}
}
