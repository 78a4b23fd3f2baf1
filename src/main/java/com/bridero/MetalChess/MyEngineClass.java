/*
 * Wraps a native chess engine from the enginechess library so Unity can drive it with plain Java
 * calls that return strings or booleans. Each jv_ method calls its native counterpart and catches
 * any IOException with a stack trace. Where the engine writes zero-terminated text into a 128-char
 * buffer, the method turns that text into a String, often joined to a boolean flag with
 * semicolons. A search runs off the caller's thread: jv_RunThinking starts run() on a new Thread,
 * guarded by isCompleteThread. run() pushes its result to a Unity object by message and also keeps
 * it for polling.
 */
package com.bridero.MetalChess;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;

public class MyEngineClass implements Runnable {
    public native void InitChess(boolean is_french, double memory_load) throws IOException;
    public native void SetTimeLimits(int millisec_rest) throws IOException;
    public native void getDeskPosition(char []buf) throws IOException;
    public native boolean CheckMove(String buffFrom, char []buffTo) throws IOException;
	public native boolean RunThinking(char []buffFrom, char []buffTo) throws IOException;
	public native	boolean IsGameOver(char []buffMessage) throws IOException;
	public native String	getStringFromFile(String fn) throws IOException;
    public native void NewParty(boolean is_human_first) throws IOException;
    public native boolean UndoMove() throws IOException;
    
    public native void GetPositionFen(char[] message_buff) throws IOException;
    public native void SetPositionFen(String fen) throws IOException;
    public native void Mirror() throws IOException;

    /**
     * True while no search is running; jv_RunThinking clears it before starting a thread and run()
     * sets it back, so a call made during a search returns false.
     */
    private Boolean isCompleteThread = true;
	/**
	 * Last string built by run() and read by jv_ResultThinking; null until the first search
	 * finishes.
	 */
	private String resultThinking;

	/**
	 * Unity object and method that receive run()'s result through UnitySendMessage.
	 */
	private String gameObjectName = "MainSceneGame";
	private String methodNameThinking = "OnEventMessageThinking";
	
	static {  
        // Loads the native library when the class is initialised, which binds the native methods
        // above before any instance is used.
        System.loadLibrary("enginechess");  
    } 

	public MyEngineClass()
	{
		logInfo("MyEngineClass.Constructor()");
	}
	
	/**
	 * Calls getStringFromFile with an empty file name and returns its text, or an empty string if
	 * it throws.
	 */
	public String testString()
	{
		logInfo("MyEngineClass.testString()");
		String s = "";
		try {
			s = getStringFromFile("");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return s;
	}
	
	public boolean jv_IsMuteSoundMode()
	{
		logInfo("MyEngineClass.jv_IsMuteSoundMode()");
		// Silent and vibrate ringer modes both count as muted; normal mode, and any mode not
		// listed, return false.
		boolean bReturn = false;
		AudioManager audioManager = (AudioManager)UnityPlayer.currentActivity.getSystemService(Context.AUDIO_SERVICE);
	    
		 int ringerMode = audioManager.getRingerMode();
		 switch ( ringerMode )
		    {
		        case AudioManager.RINGER_MODE_SILENT:
		            logInfo("Silent mode");
		            bReturn = true;
		            break;
		        case AudioManager.RINGER_MODE_VIBRATE:
		            logInfo("Vibrate mode");
		            bReturn = true;
		            break;
		        case AudioManager.RINGER_MODE_NORMAL:
		            logInfo("Normal mode");
		            bReturn = false;
		            break;
		     }
		
		return bReturn;
	}
	
	public void jv_InitChess(boolean is_french, double memory_load)
	{
		logInfo("MyEngineClass.jv_InitChess()");
        try {
			InitChess(is_french, memory_load);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void jv_NewParty(boolean is_human_first)
	{
		logInfo("MyEngineClass.jv_NewParty()");
		
        try {
			NewParty(is_human_first);
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
    public void jv_SetTimeLimits(int millisec_rest) {
    	logInfo("MyEngineClass.jv_SetTimeLimits(" + Integer.toString(millisec_rest) + ")");
    	try {
			SetTimeLimits(millisec_rest);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public boolean jv_UndoMove()
	{
		logInfo("MyEngineClass.jv_UndoMove()");
		boolean result = false;
		
		try {
			result = UndoMove();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	public String jv_getDeskPosition()
    {
        String result = "";

        logInfo("MyEngineClass.jv_getDeskPosition()");
        try
        {
            // The engine fills this buffer; GetIndexZero finds the terminating zero and only the
            // chars before it become the result.
            char[] messageBuff = new char[128];

            getDeskPosition(messageBuff);

            int nEndIndex = this.GetIndexZero(messageBuff, 128);

            result = String.valueOf(messageBuff, 0, nEndIndex);
        }
        catch (IOException error)
        {
            error.printStackTrace();
        }

        return result;
    }

	// получить результат при совершении хода (if true, + описание хода)
	public String jv_CheckMove(String moveNotation)
    {
        logInfo("MyEngineClass.jv_CheckMove()");
        // Returns "<flag>;<text>": the flag is CheckMove's verdict and the text the engine's move
        // description, or "false;" when the native call throws.
        boolean result = false;
        String moveNotationResult = "";

        try
        {
            char[] moveNotationBuff = new char[128];

            result = CheckMove(moveNotation, moveNotationBuff);

            int nEndIndex = this.GetIndexZero(moveNotationBuff, 128);

            moveNotationResult = String.valueOf(moveNotationBuff, 0, nEndIndex);
        }
        catch (IOException error)
        {
            error.printStackTrace();
        }

        return String.format("%s;%s",  Boolean.toString(result), moveNotationResult);
    }
	
	// проверка на мат
	public String jv_IsGameOver()
    {
        logInfo("MyEngineClass.jv_IsGameOver()");

        // Same "<flag>;<text>" shape as jv_CheckMove, built from IsGameOver's return and its
        // message.
        String resultText = "";
        boolean resultCheck = false;

        try
        {
            char[] buff = new char[128];

            resultCheck = IsGameOver(buff);

            int nEndIndex = this.GetIndexZero(buff, 128);

            resultText = String.valueOf(buff, 0, nEndIndex);
        }
        catch (IOException error)
        {
            error.printStackTrace();
        }

        return String.format("%s;%s",  Boolean.toString(resultCheck), resultText);
    }

	public boolean jv_RunThinking()
	{
		boolean result = false; 
		
		logInfo("MyEngineClass.jv_RunThinking()");
		
		// A search is started only when none is running; otherwise nothing reaches the engine and
		// false is returned.
		if(isCompleteThread)
		{
			isCompleteThread = false;
			
			// The caller returns at once and learns the outcome from the Unity message or by
			// polling jv_GetStateThinking and jv_ResultThinking.
			new Thread(this).start();
			result = true;
		}
		
		return result;
	}
	
	@Override public void run()
	{
		try
		{
            // RunThinking writes zero-terminated text into both buffers, the from part and the to
            // part of the engine's reply.
            char[] buffFrom = new char[128];
            char[] buffTo = new char[128];

            boolean result = RunThinking(buffFrom, buffTo);

            int nEndIndexFrom = this.GetIndexZero(buffFrom, 128);
            int nEndIndexTo = this.GetIndexZero(buffTo, 128);

            String strFrom = String.valueOf(buffFrom, 0, nEndIndexFrom);
            String strTo = String.valueOf(buffTo, 0, nEndIndexTo);

            // Formats as "<flag>;<from>;<to>", the string Unity receives for the engine's answer.
            resultThinking = String.format("%s;%s;%s",  Boolean.toString(result), strFrom, strTo);

            UnityPlayer.UnitySendMessage(gameObjectName, methodNameThinking, resultThinking);
            logInfo("result thinking: " + resultThinking);
        }
        catch (IOException error)
        {
            // On failure Unity still gets "false;" with no from or to fields, so it is not left
            // waiting for a reply.
            resultThinking = String.format("%s;",  Boolean.toString(false));
            UnityPlayer.UnitySendMessage(gameObjectName, methodNameThinking, resultThinking);
            error.printStackTrace();
        }

		// Reset only after the message is sent, so jv_GetStateThinking reports completion once
		// resultThinking already holds this search's string.
		isCompleteThread = true;
	}

	
	/**
	 * True before the first jv_RunThinking and again after run() has finished.
	 */
	public boolean jv_GetStateThinking()
	{
		return isCompleteThread;
	}

	public String jv_ResultThinking()
	{
		return resultThinking;
	}

	public String jv_GetPositionFen()
	{
	    logInfo("MyEngineClass.jv_GetPositionFen()");
        String result = "";

        try
        {
            char[] buff = new char[128];

            GetPositionFen(buff);

            int nEndIndex = this.GetIndexZero(buff, 128);

            result = String.valueOf(buff, 0, nEndIndex);
        }
        catch (IOException error)
        {
            error.printStackTrace();
        }

        return result;
	}

	public void jv_SetPositionFen(String fen)
    {
        logInfo("MyEngineClass.jv_SetPositionFen()");

        try
        {
            SetPositionFen(fen);
        }
        catch (IOException error)
        {
            error.printStackTrace();
        }
    }

	public void jv_Mirror()
	{
	    logInfo("MyEngineClass.jv_Mirror()");

	    try
        {
            Mirror();
        }
        catch (IOException error)
        {
            error.printStackTrace();
        }
	}
	
	/**
	 * Returns the index of the first zero char among the first len chars, which is the text length
	 * of a zero-terminated buffer: for {'a','b','c',0,...} it returns 3. Returns -1 when no zero
	 * is found.
	 */
	private int GetIndexZero(char[] array, int len)
	{
		int result = -1;
		
		for(int i = 0; i < len; i++)
		{
			if(array[i] == 0)
			{
				result = i;
				break;
			}
		}
		
		return result;
	}
	
	public static final String TAG_LOG = "com.bridero.MetalChess";

    /**
     * Its body is empty, so the logInfo calls in this class print nothing, unlike logAlways and
     * logError.
     */
    public static void logInfo(String srcMessage)
    {
    }

    /**
     * выводит в консоль отладочное сообщение
     */
    public static void logAlways(String srcMessage)
    {
        log_i(srcMessage);
    }

    /**
     * вывод в консоль отладочное сообщение 
     */
    public static void logError(Exception ex, String srcMessage, int errorCode)
    {
        // The exception text follows srcMessage directly with no separator.
        log_e(srcMessage + ex.toString());
    }

    /**
     * вывод в консоль отладочное сообщение 
     */
    public static void logError(Exception ex, int errorCode)
    {
        log_e(ex.toString());
    }

    /**
     * вывод в консоль отладочное сообщение 
     */
    public static void logError(Exception ex)
    {
        log_e(ex.toString());
    }

	public static void logError(Throwable ex)
	{
		log_e(ex.toString());
	}

    /**
     * вывод в консоль отладочное сообщение 
     */
    public static void logError(String message)
    {
        log_e(message);
    }

    /**
     * вывод в консоль message сообщение
     */
    private static void log_e(String message)
    {
        Log.e(TAG_LOG, message);
    }

    /**
     * вывод в консоль message сообщение 
     */
    private static void log_i(String message)
    {
        Log.i(TAG_LOG, message);
    }
}
