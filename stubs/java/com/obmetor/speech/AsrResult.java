/*
 * Stand-in for the core speech library's recognition result; the voiceprint library only names it
 * as a parameter type.
 */
package com.obmetor.speech;

public class AsrResult {
}
