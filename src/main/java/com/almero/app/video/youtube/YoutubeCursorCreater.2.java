package com.almero.app.video.youtube;
