package com.obnovo.menu.data.repository

// To handle any callback from Db is successful or not
fun interface RepositoryCallbackListener<T> {
  /**
   * As a fun interface it can be passed as a lambda.
   */
  fun onCallBack(result: T)
}
