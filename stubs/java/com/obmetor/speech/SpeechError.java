/*
 * Stand-in for the core speech library's error type; the voiceprint library only names it as a
 * parameter type.
 */
package com.obmetor.speech;

public class SpeechError {
}
