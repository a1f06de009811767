package com.obnovo.menu.data.remote.parse
