package com.microsoft.androidhelperlibrary.utility;

public class StringUtil {
}
