package com.android.adapter.refresh;

import android.os.Message;

import com.android.sqlite.BaseDAO;
import com.android.thread.Up72Handler;
import com.android.utils.Constants;

import java.util.Map;

/**
 * 从数据库Constants.DB_NAME按页读取clazz的行(BaseDAO的表), 在线程中读取, 在主线程应答
 */
public class SqliteRequest extends BaseRequestStack
{
	@Override
	public <T> void requestData(final Class<T> clazz, final Map<String, Object> params, final LoadMoreData<T> loadMoreData)
	{
		new Up72Handler()
		{
			@Override
			public Object doInBackground(Object action, int operationType) throws Exception
			{
				return new BaseDAO<T>(SqliteRequest.this.context, Constants.DB_NAME, clazz).findPage((Integer) params.get("page"),
						(Integer) params.get("pageSize"));
			}

			@Override
			public void doAfterTask(Message msg)
			{
				if (msg.what == ERROR)
					loadMoreData.handleReuqestError(Constants.ERROR);
				else
					loadMoreData.handleRequestSuccess(msg.obj);
			}
		}.startThread(0);
	}

	@Override
	public LoadMoreData.RequestType getRequestType()
	{
		return LoadMoreData.RequestType.SQLITE;
	}
}
