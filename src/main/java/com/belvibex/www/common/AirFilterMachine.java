/*
 * Serializable record for one purifier that exposes only its machine number, which
 * MachineListAdapter shows in each row.
 */
package com.belvibex.www.common;

import java.io.Serializable;

// 服务器返回的一台净化器
public class AirFilterMachine implements Serializable {
	private static final long serialVersionUID = 1L;
	private String machineNo;

	public String getMachineNo() {
		return machineNo;
	}
}
