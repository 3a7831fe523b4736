/*
 * Stand-in for the weather SDK's constants: the languages a request may ask for.
 */
package cn.com.weather.constants;

public class Constants {
	public enum Language {
		ZH_CN
	}
}
