package com.bririlin.qc.service
