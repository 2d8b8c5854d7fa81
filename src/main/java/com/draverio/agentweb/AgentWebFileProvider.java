package com.draverio.agentweb;

import android.support.v4.content.FileProvider;

/**
 * [文件提供类]<br/>
 */
public class AgentWebFileProvider extends FileProvider {
}
